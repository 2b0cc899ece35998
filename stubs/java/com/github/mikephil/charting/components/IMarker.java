// Stand-in for MPAndroidChart (com.github.mikephil.charting): the pop-up shown over a selected value.
package com.github.mikephil.charting.components;

import android.graphics.Canvas;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

public interface IMarker {

    MPPointF getOffset();

    MPPointF getOffsetForDrawingAtPoint(float posX, float posY);

    /** 选中值变了：刷新显示的内容。 */
    void refreshContent(Entry e, Highlight highlight);

    /** 画在图表的 (posX, posY) 处。 */
    void draw(Canvas canvas, float posX, float posY);
}
