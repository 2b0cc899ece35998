// Stand-in for codbking DatePicker (com.codbking.widget): a small working replacement over android.widget.DatePicker.
package com.codbking.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.codbking.widget.bean.DateType;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期选择对话框：年份范围为今年前后 yearLimit 年，上方一行按 messageFormat 显示所选日期，
 * 点"确定"把所选日期交给 OnSureLisener 并关闭，点"取消"直接关闭。
 */
public class DatePickDialog extends Dialog {
    private int yearLimit = 10;
    private String messageFormat = "yyyy-MM-dd";
    private OnChangeLisener onChangeLisener;
    private OnSureLisener onSureLisener;
    private DatePicker datePicker;
    private TextView messageView;

    public DatePickDialog(Context context) {
        super(context);
    }

    public void setYearLimt(int yearLimit) {
        this.yearLimit = yearLimit;
    }

    /**
     * The argument is ignored in this stub, and the picker always offers year, month and day; in
     * the codbking dialog the DateType decides which wheels appear, such as ones with hours and
     * minutes.
     */
    public void setType(DateType type) {
    }

    public void setMessageFormat(String messageFormat) {
        this.messageFormat = messageFormat;
    }

    public void setOnChangeLisener(OnChangeLisener onChangeLisener) {
        this.onChangeLisener = onChangeLisener;
    }

    public void setOnSureLisener(OnSureLisener onSureLisener) {
        this.onSureLisener = onSureLisener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);

        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        messageView.setTextSize(16);
        root.addView(messageView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // type 只有 TYPE_YMD（年月日），DatePicker 正好选年月日
        datePicker = new DatePicker(context);
        Calendar now = Calendar.getInstance();
        Calendar min = Calendar.getInstance();
        min.set(now.get(Calendar.YEAR) - yearLimit, Calendar.JANUARY, 1, 0, 0, 0);
        Calendar max = Calendar.getInstance();
        max.set(now.get(Calendar.YEAR) + yearLimit, Calendar.DECEMBER, 31, 23, 59, 59);
        datePicker.setMinDate(min.getTimeInMillis());
        datePicker.setMaxDate(max.getTimeInMillis());
        datePicker.init(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH),
                new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        updateMessage();
                        if (onChangeLisener != null) {
                            onChangeLisener.onChanged(getSelectedDate());
                        }
                    }
                });
        root.addView(datePicker, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ((LinearLayout.LayoutParams) datePicker.getLayoutParams()).gravity = Gravity.CENTER_HORIZONTAL;

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button cancel = new Button(context);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Button sure = new Button(context);
        sure.setText("确定");
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSureLisener != null) {
                    onSureLisener.onSure(getSelectedDate());
                }
                dismiss();
            }
        });
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(sure, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(root);
        updateMessage();
    }

    /** 所选的日期（当天 0 点） */
    private Date getSelectedDate() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
        return c.getTime();
    }

    private void updateMessage() {
        messageView.setText(new SimpleDateFormat(messageFormat).format(getSelectedDate()));
    }
}
