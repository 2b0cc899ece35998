// Stand-in for MPAndroidChart (com.github.mikephil.charting): a float point (marker offsets).
package com.github.mikephil.charting.utils;

public class MPPointF {

    public float x;
    public float y;

}
