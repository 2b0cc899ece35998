// Stand-in for MPAndroidChart (com.github.mikephil.charting): a line chart view that draws its data sets, limit lines and marker; a touch selects the nearest value.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

/**
 * 折线图：保存数据、坐标轴、警戒线、标记和监听；onDraw 把数据集画成折线（HORIZONTAL_BEZIER
 * 时画成水平贝塞尔曲线），按需填充到 IFillFormatter 给出的位置，画左轴的警戒线和选中点的标记。
 * 按下或拖动时选中横向最近的值并回调 OnChartValueSelectedListener。
 */
public class LineChart extends Chart implements LineDataProvider {

    private LineData mData;
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    /**
     * Starts as true here; MPAndroidChart's line chart starts with the grid background turned off.
     */
    private boolean mDrawGridBackground = true;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint limitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridBackgroundPaint = new Paint();

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        linePaint.setStyle(Paint.Style.STROKE);
        fillPaint.setStyle(Paint.Style.FILL);
        circlePaint.setStyle(Paint.Style.FILL);
        limitPaint.setStyle(Paint.Style.STROKE);
        gridBackgroundPaint.setColor(Color.rgb(240, 240, 240));
        textPaint.setColor(Color.BLACK);
    }

    public void setData(LineData data) {
        mData = data;
        mIndicesToHighlight = null;
        notifyDataSetChanged();
    }

    public LineData getData() {
        return mData;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    /**
     * Empty here; in MPAndroidChart it lets a pinch scale both axes together.
     */
    public void setPinchZoom(boolean enabled) {
    }

    @Override
    public void notifyDataSetChanged() {
        if (hasEntries()) {
            mXAxis.calculate(mData.getXMin(), mData.getXMax());
            mAxisLeft.calculate(mData.getYMin(), mData.getYMax());
            mAxisRight.calculate(mData.getYMin(), mData.getYMax());
        }
        invalidate();
    }

    private boolean hasEntries() {
        return mData != null && mData.getEntryCount() > 0;
    }

    // ---- 坐标换算 ----

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    /**
     * Fixed 16 dp margins on every side here; MPAndroidChart works out the content offsets from
     * the sizes of the axis labels, legend and description.
     */
    private float contentLeft() {
        return dp(16);
    }

    private float contentTop() {
        return dp(16);
    }

    private float contentRight() {
        return getWidth() - dp(16);
    }

    private float contentBottom() {
        return getHeight() - dp(16);
    }

    private float pixelX(float x) {
        float range = mXAxis.getAxisMaximum() - mXAxis.getAxisMinimum();
        return contentLeft() + (x - mXAxis.getAxisMinimum()) / range * (contentRight() - contentLeft());
    }

    /**
     * Every data set, limit line and marker is placed by the left axis here, whereas
     * MPAndroidChart scales each data set by the axis of its own AxisDependency.
     */
    private float pixelY(float y) {
        float range = mAxisLeft.getAxisMaximum() - mAxisLeft.getAxisMinimum();
        return contentBottom() - (y - mAxisLeft.getAxisMinimum()) / range * (contentBottom() - contentTop());
    }

    // ---- 绘制 ----

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Here the text also appears for data that has no entries; MPAndroidChart draws it only
        // when the data is null.
        if (!hasEntries()) {
            textPaint.setTextSize(dp(12));
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, textPaint);
            return;
        }
        if (mDrawGridBackground) {
            canvas.drawRect(contentLeft(), contentTop(), contentRight(), contentBottom(), gridBackgroundPaint);
        }
        if (mAxisLeft.isDrawLimitLinesBehindDataEnabled()) {
            drawLimitLines(canvas);
        }
        for (ILineDataSet set : mData.getDataSets()) {
            if (set.getEntryCount() > 0) {
                drawDataSet(canvas, set);
            }
        }
        if (!mAxisLeft.isDrawLimitLinesBehindDataEnabled()) {
            drawLimitLines(canvas);
        }
        drawMarker(canvas);
    }

    private void drawDataSet(Canvas canvas, ILineDataSet set) {
        Path line = new Path();
        Entry first = set.getEntryForIndex(0);
        float prevX = pixelX(first.getX());
        float prevY = pixelY(first.getY());
        line.moveTo(prevX, prevY);
        for (int i = 1; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            float x = pixelX(e.getX());
            float y = pixelY(e.getY());
            // Any other mode is drawn with straight segments here, whereas MPAndroidChart gives
            // CUBIC_BEZIER and STEPPED their own shapes.
            if (set.getMode() == LineDataSet.Mode.HORIZONTAL_BEZIER) {
                float midX = prevX + (x - prevX) / 2f;
                line.cubicTo(midX, prevY, midX, y, x, y);
            } else {
                line.lineTo(x, y);
            }
            prevX = x;
            prevY = y;
        }

        if (set.isDrawFilledEnabled()) {
            float fillY = set.getFillFormatter() != null
                    ? set.getFillFormatter().getFillLinePosition(set, this)
                    : mAxisLeft.getAxisMinimum();
            Path fill = new Path(line);
            fill.lineTo(prevX, pixelY(fillY));
            fill.lineTo(pixelX(first.getX()), pixelY(fillY));
            fill.close();
            Drawable drawable = set.getFillDrawable();
            if (drawable != null) {
                int save = canvas.save();
                canvas.clipPath(fill);
                drawable.setBounds((int) contentLeft(), (int) contentTop(), (int) contentRight(), (int) contentBottom());
                drawable.draw(canvas);
                canvas.restoreToCount(save);
            } else {
                fillPaint.setColor(set.getFillColor());
                fillPaint.setAlpha(85);
                canvas.drawPath(fill, fillPaint);
            }
        }

        linePaint.setColor(set.getColor());
        linePaint.setStrokeWidth(dp(set.getLineWidth()));
        linePaint.setPathEffect(set.getDashPathEffect());
        canvas.drawPath(line, linePaint);

        // Circles are drawn for every entry here; MPAndroidChart draws them only when the set has
        // circles enabled.
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            circlePaint.setColor(set.getCircleColor(i));
            canvas.drawCircle(pixelX(e.getX()), pixelY(e.getY()), dp(set.getCircleRadius()), circlePaint);
        }
    }

    private void drawLimitLines(Canvas canvas) {
        // Only the left axis's limit lines are drawn here; MPAndroidChart also draws those of the
        // right axis and the x-axis.
        for (LimitLine limitLine : mAxisLeft.getLimitLines()) {
            if (!limitLine.isEnabled()) {
                continue;
            }
            float y = pixelY(limitLine.getLimit());
            limitPaint.setColor(limitLine.getLineColor());
            limitPaint.setStrokeWidth(dp(limitLine.getLineWidth()));
            limitPaint.setPathEffect(limitLine.getDashPathEffect());
            Path path = new Path();
            path.moveTo(contentLeft(), y);
            path.lineTo(contentRight(), y);
            canvas.drawPath(path, limitPaint);

            String label = limitLine.getLabel();
            if (label == null || label.length() == 0) {
                continue;
            }
            textPaint.setColor(limitLine.getTextColor());
            textPaint.setTextSize(dp(limitLine.getTextSize()));
            textPaint.setTypeface(limitLine.getTypeface());
            float gap = dp(4);
            boolean top = limitLine.getLabelPosition() == LimitLine.LimitLabelPosition.RIGHT_TOP;
            textPaint.setTextAlign(Paint.Align.RIGHT);
            float x = contentRight() - gap;
            float textY = top ? y - gap : y + gap + textPaint.getTextSize();
            canvas.drawText(label, x, textY, textPaint);
        }
    }

    private void drawMarker(Canvas canvas) {
        if (mMarker == null || !valuesToHighlight()) {
            return;
        }
        for (Highlight h : mIndicesToHighlight) {
            Entry e = getEntryForHighlight(h);
            if (e == null) {
                continue;
            }
            float x = pixelX(e.getX());
            float y = pixelY(e.getY());
            mMarker.draw(canvas, x, y);
        }
    }

    // ---- 触摸选中 ----

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled) {
            return false;
        }
        int action = event.getActionMasked();
        // A press selects at once here, and pressing the selected value again keeps it; in
        // MPAndroidChart a tap selects, and tapping the value that is already highlighted clears
        // the selection.
        if (action == MotionEvent.ACTION_DOWN || (action == MotionEvent.ACTION_MOVE && mDragEnabled)) {
            highlightValue(getHighlightByTouchPoint(event.getX(), event.getY()), true);
        }
        return true;
    }

    /** 横向离触点最近的值（同样近时取纵向更近的）；没有数据时为 null。 */
    public Highlight getHighlightByTouchPoint(float touchX, float touchY) {
        if (!hasEntries()) {
            return null;
        }
        // There is no distance cutoff here, so any touch picks a value; MPAndroidChart returns
        // null when the closest value is farther away than its maximum highlight distance, 500 dp
        // by default.
        Highlight best = null;
        float bestDx = Float.MAX_VALUE;
        float bestDy = Float.MAX_VALUE;
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            ILineDataSet set = mData.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float dx = Math.abs(pixelX(e.getX()) - touchX);
                float dy = Math.abs(pixelY(e.getY()) - touchY);
                if (dx < bestDx || (dx == bestDx && dy < bestDy)) {
                    bestDx = dx;
                    bestDy = dy;
                    best = new Highlight(e.getX(), s);
                }
            }
        }
        return best;
    }

    @Override
    protected Entry getEntryForHighlight(Highlight h) {
        if (mData == null) {
            return null;
        }
        ILineDataSet set = mData.getDataSetByIndex(h.getDataSetIndex());
        if (set == null) {
            return null;
        }
        // Only an entry whose x equals the highlight's x exactly matches here, and the first in
        // index order wins; MPAndroidChart searches for the entry closest to that x and uses the
        // highlight's y to choose among entries that share it.
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            if (e.getX() == h.getX()) {
                return e;
            }
        }
        return null;
    }
}
