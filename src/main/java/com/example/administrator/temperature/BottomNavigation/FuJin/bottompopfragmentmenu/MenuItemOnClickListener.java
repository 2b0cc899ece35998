/*
 * A click listener tied to one menu and one item. On a tap, it dismisses that menu if the menu is
 * still attached, then calls the subclass's onClickMenuItem with the tapped view and the item.
 */
package com.example.administrator.temperature.BottomNavigation.FuJin.bottompopfragmentmenu;

import android.view.View;

/**
 * 菜单项的点击：先关掉底部菜单，再交给onClickMenuItem处理。
 */
public abstract class MenuItemOnClickListener implements View.OnClickListener {
    private final BottomMenuFragment bottomMenuFragment;
    private final MenuItem menuItem;

    public MenuItemOnClickListener(BottomMenuFragment bottomMenuFragment, MenuItem menuItem) {
        this.bottomMenuFragment = bottomMenuFragment;
        this.menuItem = menuItem;
    }

    @Override
    public void onClick(View v) {
        // Skips dismissing a menu that is null or no longer added; either way onClickMenuItem
        // still runs.
        if (bottomMenuFragment != null && bottomMenuFragment.isAdded()) {
            bottomMenuFragment.dismiss();
        }
        onClickMenuItem(v, menuItem);
    }

    public abstract void onClickMenuItem(View v, MenuItem menuItem);
}
