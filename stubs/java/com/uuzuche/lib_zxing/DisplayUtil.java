// Stand-in for zxing-library (com.uuzuche.lib_zxing): the holder of the display metrics.
package com.uuzuche.lib_zxing;

/**
 * 屏幕参数，由 ZXingLibrary.initDisplayOpinion 填写。
 */
public class DisplayUtil {
    public static float density = 1.0f;
    public static int densityDPI = 160;
    public static int screenWidthPx;
    public static int screenhightPx;
    public static float screenWidthDip;
    public static float screenHightDip;
}
