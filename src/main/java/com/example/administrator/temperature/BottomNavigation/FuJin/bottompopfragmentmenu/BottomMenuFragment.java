/*
 * A dialog fragment that builds its view in code. Each MenuItem, in list order, becomes a white
 * 50dp row carrying that item's click listener, with thin gaps between rows. A wider gap follows,
 * then a cancel row that dismisses the dialog. onCreateView reads the list once, so setMenuItems
 * must be called before the view is created. onStart then pins the window to the bottom edge at
 * full width.
 */
package com.example.administrator.temperature.BottomNavigation.FuJin.bottompopfragmentmenu;

import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 从底部弹出的菜单：每个MenuItem一行，最下面是“取消”。
 */
public class BottomMenuFragment extends DialogFragment {
    /**
     * Starts empty, so without setMenuItems only the cancel row appears.
     */
    private List<MenuItem> menuItems = new ArrayList<>();

    public void setMenuItems(List<MenuItem> menuItems) {
        this.menuItems = menuItems;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removes the dialog title bar so the rows start at the top of the window.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.parseColor("#EEEEEE"));
        for (MenuItem menuItem : menuItems) {
            TextView row = newRow(menuItem.getText());
            // The item's listener is attached as it is; a null listener leaves the row doing
            // nothing when tapped.
            row.setOnClickListener(menuItem.getMenuItemOnClickListener());
            root.addView(row);
            // The dividers are empty views, so the grey root background shows through as a 1dp
            // line.
            addDivider(root, 1);
        }
        // A 6dp gap sets the cancel row apart from the items.
        addDivider(root, 6);
        TextView cancel = newRow("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.addView(cancel);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        //贴在屏幕底部，宽度铺满
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.BOTTOM);
        // The window background becomes plain white in place of the default dialog background.
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // The width fills the screen and the height wraps the rows.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private TextView newRow(String text) {
        TextView row = new TextView(getActivity());
        row.setText(text);
        row.setGravity(Gravity.CENTER);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        row.setTextColor(Color.parseColor("#333333"));
        row.setBackgroundColor(Color.WHITE);
        row.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(50)));
        return row;
    }

    private void addDivider(LinearLayout root, int heightDp) {
        View divider = new View(getActivity());
        root.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(heightDp)));
    }

    private int dp(int value) {
        // Converts dp to pixels by multiplying by density and truncating, e.g. 50dp at density
        // 2.75 gives 137.
        return (int) (value * getResources().getDisplayMetrics().density);
    }
}
