/*
 * Stores and reads single values in one private preferences file. The typed accessor is chosen
 * from the runtime class of the value when writing, and from the default when reading. Writes use
 * apply(), so they are queued to disk in the background while later reads in the same process
 * already see them.
 */
package com.example.administrator.temperature.UtilS;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地保存的键值（一个SharedPreferences文件）：按值的类型存取。
 */
public class SharedPreferencesUtil {
    private static final String FILE_NAME = "share_data";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    //按value的类型保存（String/Integer/Boolean/Float/Long，其它按字符串）
    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        // Only these five boxed types are matched. A Double such as 1.5 goes to the last branch
        // and is stored as the string "1.5".
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // A null value is stored too, as the four-letter string "null".
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    //按默认值的类型读取，没有时返回默认值
    public static Object get(Context context, String key, Object defaultValue) {
        // The default's class picks the getter, so the default must have the same type the key was
        // stored with. For example, put(ctx, "k", 5) followed by get(ctx, "k", "") makes the
        // platform throw ClassCastException. A null default, or one of any other type, returns
        // null without reading anything.
        SharedPreferences sp = prefs(context);
        if (defaultValue instanceof String) {
            return sp.getString(key, (String) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        }
        return null;
    }

    public static void remove(Context context, String key) {
        // Removing a key that is not there leaves the file unchanged.
        prefs(context).edit().remove(key).apply();
    }
}
