// Stand-in for MPAndroidChart (com.github.mikephil.charting): one (x, y) value (the optional data is not kept).
package com.github.mikephil.charting.data;

public class Entry {

    private float x;
    private float y;

    /**
     * The data argument is dropped here, unlike MPAndroidChart, whose Entry keeps it for getData.
     */
    public Entry(float x, float y, Object data) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
