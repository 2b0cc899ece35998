// Stand-in for codbking DatePicker (com.codbking.widget): a small working replacement over android.widget.DatePicker.
package com.codbking.widget;

import java.util.Date;

/**
 * 所选日期改变时回调。
 */
public interface OnChangeLisener {
    void onChanged(Date date);
}
