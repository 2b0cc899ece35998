/*
 * Builds a progress dialog entirely in code: a vertical layout with a spinner above one line of
 * message text, in a window with no title. The back key and taps outside cannot dismiss it, so
 * only code that calls dismiss() closes it.
 */
package com.example.administrator.temperature.UtilS;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中对话框：转圈加一行提示文字，不能取消。
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context, String message) {
        super(context);
        // Android requires this before any content is set, so it has to come before setContentView
        // below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Twenty density-independent pixels converted to pixels. At density 2.0 this is 40 px of
        // padding around the content and 20 px above the text.
        int padding = (int) (20 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        TextView textView = new TextView(context);
        textView.setText(message);
        textView.setTextColor(Color.WHITE);
        textView.setPadding(0, padding / 2, 0, 0);
        layout.addView(textView);
        setContentView(layout);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#99000000")));
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
}
