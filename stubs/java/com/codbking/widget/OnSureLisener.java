// Stand-in for codbking DatePicker (com.codbking.widget): a small working replacement over android.widget.DatePicker.
package com.codbking.widget;

import java.util.Date;

/**
 * 点"确定"时拿到所选日期。
 */
public interface OnSureLisener {
    void onSure(Date date);
}
