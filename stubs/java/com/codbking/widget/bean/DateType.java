// Stand-in for codbking DatePicker (com.codbking.widget): a small working replacement over android.widget.DatePicker.
package com.codbking.widget.bean;

/**
 * 选择的内容：TYPE_YMD 为年月日。
 */
public enum DateType {
    /**
     * The library also has types with hours and minutes.
     */
    TYPE_YMD
}
