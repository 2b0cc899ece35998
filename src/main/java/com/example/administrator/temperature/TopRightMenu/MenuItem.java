/*
 * Immutable menu entry. TopRightMenu shows the text and passes the icon string to Glide as the
 * image source.
 */
package com.example.administrator.temperature.TopRightMenu;

/**
 * 右上角下拉菜单的一项：图标（文件路径或网址）和文字。
 */
public class MenuItem {
    private final String icon;
    private final String text;

    public MenuItem(String icon, String text) {
        this.icon = icon;
        this.text = text;
    }

    public String getIcon() {
        return icon;
    }

    public String getText() {
        return text;
    }
}
