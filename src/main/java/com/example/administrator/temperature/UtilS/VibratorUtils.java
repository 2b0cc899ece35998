/*
 * Wraps the system Vibrator in a lazily created shared instance that starts a repeating pattern
 * and cancels it. getInstance keeps only the first context it receives and ignores later ones.
 */
package com.example.administrator.temperature.UtilS;

import android.content.Context;
import android.os.Vibrator;

/**
 * 震动工具类
 * 中途停止震动调用
 * 调用 mVibrator.cancel();
 */
public class VibratorUtils {
    private Vibrator mVibrator;
    private Context context;
    public static VibratorUtils instance;

    public static VibratorUtils getInstance(Context context) {
        if (instance == null) {
            synchronized (VibratorUtils.class) {
                if (instance == null)
                    instance = new VibratorUtils(context);
            }
        }
        return instance;
    }

    public VibratorUtils(Context context) {
        this.context = context;
        if (mVibrator == null) {
            mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        }
    }

    public void startVibrateE() {
        // The pattern waits 0 ms, then gives 800 ms on, 1000 ms off and 800 ms on. Repeat index 1
        // loops from the second entry until stopVibrateE cancels it.
        long[] pattern = {0, 800, 1000, 800};
        mVibrator.vibrate(pattern, 1);

    }


    public void stopVibrateE() {
        mVibrator.cancel();

    }


}
