/*
 * Callback that receives a message's sender address and body and returns a boolean.
 */
package com.melronor.tpautoverifycode.callback;

public interface GetMessageListener {
    boolean onGetMessageInfo(String address, String body);
}
