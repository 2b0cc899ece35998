/*
 * A vertical wheel picker over a list of strings. setData and setSelected set the centered index,
 * and onDraw paints that item plus up to two neighbors on each side, shifted by the drag offset
 * mMoveLen. onTouchEvent adds finger movement into mMoveLen. Each time the offset passes half a
 * row, it moves the selection one step, takes a row off the offset and notifies the listener.
 * Lifting the finger puts the offset back to zero.
 */
package com.example.administrator.temperature.BottomNavigation.CeWen;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖直滚轮选择器：选中的一项在正中，上下各显示两项；上下拖动逐行切换选中项。
 */
public class PickerView extends View {
    private static final int SHOW_ROWS = 5;//可见行数

    private List<String> mDataList = new ArrayList<>();
    private int mCurrentSelected;
    /**
     * A positive value means the content is pulled down. After each move it is kept within plus or
     * minus half a row.
     */
    private float mMoveLen;//拖动中偏离正中的距离
    /**
     * Holds the Y of the previous touch event, not only of the down event, because each move
     * updates it to get a per-event delta.
     */
    private float mLastDownY;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mTextSize;
    private onSelectListener mSelectListener;

    public interface onSelectListener {
        void onSelect(String text);
    }

    public PickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The text size is 20sp in pixels, so it follows the user's font scale setting.
        mTextSize = 20 * getResources().getDisplayMetrics().scaledDensity;
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnSelectListener(onSelectListener listener) {
        mSelectListener = listener;
    }

    //设置数据，默认选中正中的一项
    public void setData(List<String> datas) {
        mDataList = datas;
        // A list of 5 items selects index 2. An empty list selects 0, and onDraw then skips every
        // row because no index is valid.
        mCurrentSelected = datas.size() / 2;
        mMoveLen = 0;
        invalidate();
    }

    //选中第selected项
    public void setSelected(int selected) {
        mCurrentSelected = selected;
        mMoveLen = 0;
        invalidate();
    }

    //每行的高度
    private float rowHeight() {
        // Before layout the height is 0, so twice the text size is used as the row height; after
        // layout the view height is split into five rows.
        return getHeight() > 0 ? (float) getHeight() / SHOW_ROWS : mTextSize * 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float row = rowHeight();
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        // i runs from -2 to 2, because SHOW_ROWS / 2 is 2 in integer division.
        for (int i = -SHOW_ROWS / 2; i <= SHOW_ROWS / 2; i++) {
            int index = mCurrentSelected + i;
            // Rows past either end of the list are left blank instead of wrapping around.
            if (index < 0 || index >= mDataList.size()) {
                continue;
            }
            float y = centerY + i * row + mMoveLen;
            //离正中越远字越小越淡
            float scale = Math.max(0f, 1f - Math.abs(y - centerY) / (row * (SHOW_ROWS / 2 + 1)));
            mPaint.setTextSize(mTextSize * (0.6f + 0.4f * scale));
            // Only the slot at i == 0 gets the dark color, even mid-drag when a neighbor sits
            // nearer the center.
            mPaint.setColor(i == 0 ? Color.parseColor("#333333") : Color.parseColor("#999999"));
            // setAlpha has to follow setColor, because setColor also replaces the paint's alpha
            // with the color's own.
            mPaint.setAlpha((int) (80 + 175 * scale));
            Paint.FontMetrics fm = mPaint.getFontMetrics();
            // Subtracting half of bottom plus top (top is negative) puts the vertical middle of
            // the glyphs on y.
            float baseline = y - (fm.bottom + fm.top) / 2;
            canvas.drawText(mDataList.get(index), centerX, baseline, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastDownY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                mMoveLen += event.getY() - mLastDownY;
                mLastDownY = event.getY();
                float row = rowHeight();
                //往下拖选中上一行，往上拖选中下一行
                while (mMoveLen > row / 2 && mCurrentSelected > 0) {
                    mMoveLen -= row;
                    mCurrentSelected--;
                    performSelect();
                }
                while (mMoveLen < -row / 2 && mCurrentSelected < mDataList.size() - 1) {
                    mMoveLen += row;
                    mCurrentSelected++;
                    performSelect();
                }
                //到头后不再跟着拖
                mMoveLen = Math.max(-row / 2, Math.min(row / 2, mMoveLen));
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                //松手后回到正中
                mMoveLen = 0;
                invalidate();
                break;
        }
        // Returning true for every event, including the down, keeps the following move and up
        // events coming to this view.
        return true;
    }

    private void performSelect() {
        if (mSelectListener != null) {
            mSelectListener.onSelect(mDataList.get(mCurrentSelected));
        }
    }
}
