package com.melronor.tpautoverifycode.callback;

/**
 * 权限回调。
 */

public interface PermissionCallBack {
    /**
     * 当获取权限成功时
     */
    void onSuccess();
    /**
     * 当获取权限失败时
     */
    boolean onFail();

}
