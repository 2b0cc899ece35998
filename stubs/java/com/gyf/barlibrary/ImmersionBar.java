// Stand-in for ImmersionBar (com.gyf.barlibrary): a plain stand-in for status-bar styling; the calls change nothing visible.
package com.gyf.barlibrary;

import android.app.Activity;
import android.support.v4.app.Fragment;

/**
 * 沉浸式状态栏的占位：链式设置都返回自身，init()/destroy() 不改变界面。
 */
public class ImmersionBar {

    private ImmersionBar() {
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar();
    }

    public static ImmersionBar with(Fragment fragment) {
        return new ImmersionBar();
    }

    public ImmersionBar statusBarDarkFont(boolean isDarkFont) {
        return this;
    }

    public ImmersionBar statusBarColor(int statusBarColor) {
        return this;
    }

    public ImmersionBar navigationBarColor(int navigationBarColor) {
        return this;
    }

    public ImmersionBar statusBarView(int viewId) {
        return this;
    }

    public ImmersionBar fullScreen(boolean isFullScreen) {
        return this;
    }

    public ImmersionBar keyboardEnable(boolean enable) {
        return this;
    }

    public ImmersionBar addTag(String tag) {
        return this;
    }

    /**
     * Empty here, while the library's init applies the chained settings to the window.
     */
    public void init() {
    }

    public void destroy() {
    }
}
