// Stand-in for MPAndroidChart (com.github.mikephil.charting): the base chart view (components, marker, listener, selection).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

public abstract class Chart extends View {

    protected Description mDescription = new Description();
    protected Legend mLegend = new Legend();
    protected XAxis mXAxis = new XAxis();
    protected IMarker mMarker;
    protected OnChartValueSelectedListener mSelectionListener;
    protected boolean mTouchEnabled = true;
    protected boolean mDragEnabled = true;
    protected Highlight[] mIndicesToHighlight;
    protected String mNoDataText = "No chart data available.";

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Description getDescription() {
        return mDescription;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public void setMarker(IMarker marker) {
        mMarker = marker;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        mSelectionListener = listener;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    /**
     * Empty here, so the chart never scales; in MPAndroidChart this turns scaling on or off for
     * both axes.
     */
    public void setScaleEnabled(boolean enabled) {
    }

    /** 动画的替身：直接重画。 */
    public void animateX(int durationMillis) {
        invalidate();
    }

    /** 数据变了以后调用：重新计算坐标轴范围并重画。 */
    public abstract void notifyDataSetChanged();

    /** h 所指的值；没有时为 null。 */
    protected abstract Entry getEntryForHighlight(Highlight h);

    public boolean valuesToHighlight() {
        return mIndicesToHighlight != null && mIndicesToHighlight.length > 0;
    }

    /** 选中 h 所指的值（h 为 null 或找不到时取消选中），刷新标记，按需回调监听。 */
    public void highlightValue(Highlight h, boolean callListener) {
        Entry e = h == null ? null : getEntryForHighlight(h);
        if (e == null) {
            mIndicesToHighlight = null;
            if (callListener && mSelectionListener != null) {
                mSelectionListener.onNothingSelected();
            }
        } else {
            mIndicesToHighlight = new Highlight[]{h};
            // The marker content is refreshed only once, when the value is selected;
            // MPAndroidChart calls refreshContent in its marker pass right before each time the
            // marker is drawn.
            if (mMarker != null) {
                mMarker.refreshContent(e, h);
            }
            if (callListener && mSelectionListener != null) {
                mSelectionListener.onValueSelected(e, h);
            }
        }
        invalidate();
    }
}
