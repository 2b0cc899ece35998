/*
 * Base class for SMS callbacks whose three hooks default to doing nothing, so subclasses override
 * only the ones they need.
 */
package com.melronor.tpautoverifycode.callback;

import android.support.annotation.Nullable;

public abstract class SmsCallBack {
    /**
     * 此处获得短信内容。
     */
    public void onGetMessage(String message) {
    }

    /**
     * 此处获得短信发件人。
     */
    public void onGetSender(@Nullable String message) {
    }

    /**
     * 获取截取到的验证码数字
     */
    public void onGetCode(String code) {
    }



}
