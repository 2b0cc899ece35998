/*
 * A process-wide singleton created on first use. getInstance() and release() lock the same class
 * monitor, so creating and clearing the instance cannot interleave.
 */
package com.melronor.tpautoverifycode;

/**
 * 自动填写短信验证码（单例）。页面销毁时调用release()放开实例。
 */
public class AutoVerifyCode {
    private static AutoVerifyCode instance;

    private AutoVerifyCode() {
    }

    public static synchronized AutoVerifyCode getInstance() {
        if (instance == null) {
            instance = new AutoVerifyCode();
        }
        return instance;
    }

    //放开实例，下次getInstance()重新创建
    public void release() {
        synchronized (AutoVerifyCode.class) {
            // Only clears the slot if it still holds this exact object, so releasing an old
            // instance after a newer one was created leaves the newer one in place.
            if (instance == this) {
                instance = null;
            }
        }
    }
}
