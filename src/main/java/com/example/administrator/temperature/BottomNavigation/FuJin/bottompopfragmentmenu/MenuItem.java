/*
 * A plain holder for one menu row's text and click listener, which BottomMenuFragment reads when
 * it builds the row.
 */
package com.example.administrator.temperature.BottomNavigation.FuJin.bottompopfragmentmenu;

/**
 * 底部弹出菜单的一项：文字和点击监听（样式只有一种，不用保存）。
 */
public class MenuItem {
    private String text;
    private MenuItemOnClickListener menuItemOnClickListener;

    public enum MenuItemStyle {
        COMMON //普通的Item
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setStyle(MenuItemStyle style) {
    }

    /**
     * Returns null when no listener was set, which leaves the row inert.
     */
    public MenuItemOnClickListener getMenuItemOnClickListener() {
        return menuItemOnClickListener;
    }

    public void setMenuItemOnClickListener(MenuItemOnClickListener menuItemOnClickListener) {
        this.menuItemOnClickListener = menuItemOnClickListener;
    }
}
