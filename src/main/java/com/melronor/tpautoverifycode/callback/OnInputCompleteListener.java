package com.melronor.tpautoverifycode.callback;

/**
 * onInputComplete返回验证码的监听
 */

public interface OnInputCompleteListener {
    /**
     * 输入完成监听者
     * @param input 输入的验证码
     */
    void onInputComplete(String input);
}
