/*
 * A TextView that runs a CountDownTimer and shows prefix, remaining time and suffix on each tick.
 * Setters configure text, format, step unit and listeners and return this for chaining; they take
 * effect on the next startCountDown. When the timer finishes, the normal text comes back and the
 * view is clickable again. On detach the timer is cancelled only when keep-counting is turned off.
 */
package com.example.administrator.temperature.UtilS;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * 倒计时按钮（发送验证码）：startCountDown后显示“前缀+剩余时间+后缀”，结束后恢复原文字。
 */
public class CountDownTextView extends TextView {
    /**
     * Shown again when the countdown finishes, so setNormalText must be called first for the
     * restore to show anything.
     */
    private String mNormalText = "";
    private String mCountDownPrefix = "";
    private String mCountDownSuffix = "";
    /**
     * With the default true, leaving the page doesn't stop the timer, and it keeps updating this
     * view.
     */
    private boolean mCloseKeepCountDown = true;//关闭页面后是否继续倒计时
    private boolean mCountDownClickable = false;//倒计时中能否点击
    private boolean mShowFormatTime = true;//是否以 时:分:秒 显示
    private TimeUnit mIntervalUnit = TimeUnit.SECONDS;
    private OnCountDownStartListener mOnCountDownStartListener;
    private OnCountDownTickListener mOnCountDownTickListener;
    private OnCountDownFinishListener mOnCountDownFinishListener;
    private CountDownTimer mCountDownTimer;

    public interface OnCountDownStartListener {
        void onStart();
    }

    public interface OnCountDownTickListener {
        void onTick(long untilFinished);
    }

    public interface OnCountDownFinishListener {
        void onFinish();
    }

    /**
     * Only the attribute constructor exists, so the view is meant to be declared in a layout.
     */
    public CountDownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    //平时显示的文字
    public CountDownTextView setNormalText(String normalText) {
        mNormalText = normalText;
        setText(normalText);
        return this;
    }

    //倒计时中剩余时间前后的文字
    public CountDownTextView setCountDownText(String prefix, String suffix) {
        mCountDownPrefix = prefix;
        mCountDownSuffix = suffix;
        return this;
    }

    public CountDownTextView setCloseKeepCountDown(boolean closeKeepCountDown) {
        mCloseKeepCountDown = closeKeepCountDown;
        return this;
    }

    public CountDownTextView setCountDownClickable(boolean countDownClickable) {
        mCountDownClickable = countDownClickable;
        return this;
    }

    public CountDownTextView setShowFormatTime(boolean showFormatTime) {
        mShowFormatTime = showFormatTime;
        return this;
    }

    //倒计时的单位（也是每次刷新的间隔）
    public CountDownTextView setIntervalUnit(TimeUnit intervalUnit) {
        mIntervalUnit = intervalUnit;
        return this;
    }

    public CountDownTextView setOnCountDownStartListener(OnCountDownStartListener listener) {
        mOnCountDownStartListener = listener;
        return this;
    }

    public CountDownTextView setOnCountDownTickListener(OnCountDownTickListener listener) {
        mOnCountDownTickListener = listener;
        return this;
    }

    public CountDownTextView setOnCountDownFinishListener(OnCountDownFinishListener listener) {
        mOnCountDownFinishListener = listener;
        return this;
    }

    //开始倒计时，time以间隔单位计
    public void startCountDown(long time) {
        // Cancels any running timer first, so two timers never write the text at once; restarting
        // starts again from the full time.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        // One unit in milliseconds becomes the tick period; for example, SECONDS gives 1000.
        final long interval = mIntervalUnit.toMillis(1);
        if (mOnCountDownStartListener != null) {
            mOnCountDownStartListener.onStart();
        }
        // The view is locked against clicks unless clicking during the countdown is allowed.
        setClickable(mCountDownClickable);
        // The total time is time units converted to milliseconds. A total of 0 or less makes
        // CountDownTimer finish at once, restoring the normal text.
        mCountDownTimer = new CountDownTimer(mIntervalUnit.toMillis(time), interval) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up so the first tick shows the full count. Example: SECONDS with 59400 ms
                // left gives (59400 + 999) / 1000 = 59, and at 60000 it gives 60, while plain
                // division would drop to 59 one step early.
                long remain = (millisUntilFinished + interval - 1) / interval;//向上取整
                setText(mCountDownPrefix + formatTime(remain) + mCountDownSuffix);
                if (mOnCountDownTickListener != null) {
                    // The listener gets the raw milliseconds, not the rounded count shown in the
                    // text.
                    mOnCountDownTickListener.onTick(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                // Cleared so a later startCountDown or detach finds no timer to cancel.
                mCountDownTimer = null;
                setText(mNormalText);
                // Always re-enabled here, whatever the clickability was before the countdown.
                setClickable(true);
                if (mOnCountDownFinishListener != null) {
                    mOnCountDownFinishListener.onFinish();
                }
            }
        };
        mCountDownTimer.start();
    }

    /**
     * Converts remain units to seconds, then shows hours only when there are any. Examples with
     * SECONDS: 3725 becomes 01:02:05 and 90 becomes 01:30; with MINUTES, 2 becomes 02:00. Units
     * finer than a second are truncated to whole seconds.
     */
    private String formatTime(long remain) {
        if (!mShowFormatTime) {
            return String.valueOf(remain);
        }
        long seconds = TimeUnit.MILLISECONDS.toSeconds(mIntervalUnit.toMillis(remain));
        long hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, seconds % 3600 / 60, seconds % 60);
        }
        return String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The timer is stopped only when keep-counting is off. A cancelled timer never reaches
        // onFinish, so the normal text is not restored here.
        if (!mCloseKeepCountDown && mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }
}
