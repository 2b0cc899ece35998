/*
 * Draws a circular gauge: a grey background arc, and over it a colored arc whose length is the
 * progress's share of the min–max range. Each setter only stores its value and calls invalidate.
 * On every redraw, onDraw recomputes the square bounds and the fraction from the current fields,
 * and nothing is cached between draws.
 */
package com.example.administrator.temperature.BottomNavigation.CeWen;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 测温页的圆弧刻度盘：从最小值到最大值画一条圆弧，当前温度以内的部分着色。
 */
public class ArcSeekBar extends View {
    private static final float START_ANGLE = 135f;//圆弧起点（左下）
    /**
     * A 135° start plus a 270° sweep ends at 45°, leaving a 90° gap at the bottom of the circle.
     */
    private static final float SWEEP_ANGLE = 270f;//圆弧总角度

    private int mMinValue = 0;
    private int mMaxValue = 100;
    private int mProgress = 0;
    private final Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArcRect = new RectF();

    public ArcSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArcSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The stroke width is 10dp converted to pixels, e.g. 30px at density 3. Both paints share
        // it so the two arcs overlap exactly.
        float strokeWidth = 10 * getResources().getDisplayMetrics().density;
        mBgPaint.setStyle(Paint.Style.STROKE);
        mBgPaint.setStrokeCap(Paint.Cap.ROUND);
        mBgPaint.setStrokeWidth(strokeWidth);
        mBgPaint.setColor(Color.parseColor("#DDDDDD"));
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mProgressPaint.setStrokeWidth(strokeWidth);
        mProgressPaint.setColor(Color.parseColor("#64cbda"));
    }

    //设置最小值
    public void setMinValue(int minValue) {
        mMinValue = minValue;
        invalidate();
    }

    //设置最大值
    public void setMaxValue(int maxValue) {
        mMaxValue = maxValue;
        invalidate();
    }

    //设置当前值（超出范围时按两端画）
    public void setProgress(int progress) {
        mProgress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The arc rectangle is inset by half the stroke on every side so the thick stroke stays
        // inside the view.
        float half = mBgPaint.getStrokeWidth() / 2;
        // Takes the smaller of the padded width and height so the arc stays circular, then centers
        // that square in the leftover space. For example, a 300×200 content area gives a 200
        // square offset 50px from the left padding.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        mArcRect.set(left + half, top + half, left + size - half, top + size - half);
        canvas.drawArc(mArcRect, START_ANGLE, SWEEP_ANGLE, false, mBgPaint);
        float fraction = 0;
        // When max is not above min, the fraction stays 0 and only the background arc is drawn;
        // this also avoids dividing by zero.
        if (mMaxValue > mMinValue) {
            fraction = (float) (mProgress - mMinValue) / (mMaxValue - mMinValue);
            // Clamping makes out-of-range progress draw as empty or full. For example, min 30, max
            // 45 and progress 36 give 0.4, a 108° sweep, while progress 50 gives 1.0 and the full
            // 270°.
            fraction = Math.max(0f, Math.min(1f, fraction));
        }
        // At or below the minimum, only the grey arc shows.
        if (fraction > 0) {
            canvas.drawArc(mArcRect, START_ANGLE, SWEEP_ANGLE * fraction, false, mProgressPaint);
        }
    }
}
