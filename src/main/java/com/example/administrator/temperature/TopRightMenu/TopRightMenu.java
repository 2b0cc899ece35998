/*
 * Builds a vertical popup of icon-and-text rows from the items added so far. Each showAsDropDown
 * call builds a new PopupWindow under the anchor. A row click reports its index to the listener,
 * if one is set, and then closes the popup.
 */
package com.example.administrator.temperature.TopRightMenu;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.administrator.temperature.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉弹出的竖直菜单：每项一个图标和文字，点中一项后回调位置并收起。
 */
public class TopRightMenu {
    private final Activity mContext;
    /**
     * Only ever grows: addMenuList appends, so adding the same list twice shows each item twice.
     */
    private final List<MenuItem> menuItemList = new ArrayList<>();
    private OnMenuItemClickListener onMenuItemClickListener;
    /**
     * Replaced on each showAsDropDown; row click handlers dismiss whichever window was built last.
     */
    private PopupWindow mPopupWindow;

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position);
    }

    public TopRightMenu(Activity context) {
        this.mContext = context;
    }

    public TopRightMenu addMenuList(List<MenuItem> list) {
        menuItemList.addAll(list);
        return this;
    }

    public TopRightMenu setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.onMenuItemClickListener = listener;
        return this;
    }

    public void showAsDropDown(View anchor, int xoff, int yoff) {
        LinearLayout content = new LinearLayout(mContext);
        content.setOrientation(LinearLayout.VERTICAL);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        for (int i = 0; i < menuItemList.size(); i++) {
            MenuItem item = menuItemList.get(i);
            View row = inflater.inflate(R.layout.view_top_right_menu_item, content, false);
            ImageView icon = (ImageView) row.findViewById(R.id.top_right_menu_icon);
            TextView text = (TextView) row.findViewById(R.id.top_right_menu_text);
            text.setText(item.getText());
            // Glide loads the icon asynchronously into the row's ImageView, so text can appear
            // before the image.
            Glide.with(mContext).load(item.getIcon()).into(icon);
            // A final copy of the index is taken because the anonymous listener can't use the
            // changing loop variable.
            final int position = i;
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onMenuItemClickListener != null) {
                        onMenuItemClickListener.onMenuItemClick(position);
                    }
                    // Dismisses even with no listener; the window is assigned below before it is
                    // shown, so it exists by the time any row can be clicked.
                    mPopupWindow.dismiss();
                }
            });
            content.addView(row);
        }
        mPopupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Given a background so outside touches can dismiss the focusable popup.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.showAsDropDown(anchor, xoff, yoff);
    }
}
