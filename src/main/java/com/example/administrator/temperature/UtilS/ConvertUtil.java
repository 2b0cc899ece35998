/*
 * Turns text into a float, double or int. When the text is null, empty or not a valid number, it
 * returns the caller's default instead of throwing.
 */
package com.example.administrator.temperature.UtilS;

import android.text.TextUtils;

public class ConvertUtil {
    public static float convertToFloat(String val, float defaultVal) {
        if (!TextUtils.isEmpty(val)) {
            try {
                return Float.parseFloat(val);
            } catch (Exception e) {
            }
        }
        return defaultVal;
    }

    public static double convertToDouble(String val, double defaultVal) {
        if (!TextUtils.isEmpty(val)) {
            try {
                return Double.parseDouble(val);
            } catch (Exception e) {
            }
        }
        return defaultVal;
    }


    /**
     * Integer.parseInt rejects decimals, so "3.0" yields defaultVal rather than 3.
     */
    public static int convertToInt(String val, int defaultVal) {
        if (!TextUtils.isEmpty(val)) {
            try {
                return Integer.parseInt(val);
            } catch (Exception e) {
            }
        }
        return defaultVal;
    }
}
