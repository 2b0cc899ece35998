/*
 * Wraps Android's CountDownTimer behind a chainable builder. The setters only store the duration,
 * interval and callbacks, and start() reads them to build a fresh timer. Each start() first
 * cancels any timer still running, so one instance never has two timers ticking. The timer field
 * is cleared on cancel and on finish, so calling cancel() after the countdown has ended does
 * nothing.
 */
package com.example.administrator.temperature.UtilS;

import android.os.CountDownTimer;

/**
 * 倒计时工具：链式设置总时长、间隔和回调，start()开始，cancel()取消。
 */
public class CountDownUtil {
    private long mMillisInFuture;
    /**
     * Ticks come once a second unless setCountDownInterval is called.
     */
    private long mCountDownInterval = 1000;
    private TickDelegate mTickDelegate;
    private FinishDelegate mFinishDelegate;
    private CountDownTimer mCountDownTimer;

    public interface TickDelegate {
        void onTick(long millisUntilFinished);
    }

    public interface FinishDelegate {
        void onFinish();
    }

    /**
     * Protected so that subclasses such as CountDownUtil_chaoshi can extend it; callers get
     * instances through getCountDownTimer().
     */
    protected CountDownUtil() {
    }

    public static CountDownUtil getCountDownTimer() {
        return new CountDownUtil();
    }

    //总时长（毫秒）
    public CountDownUtil setMillisInFuture(long millisInFuture) {
        mMillisInFuture = millisInFuture;
        return this;
    }

    //回调间隔（毫秒）
    public CountDownUtil setCountDownInterval(long countDownInterval) {
        mCountDownInterval = countDownInterval;
        return this;
    }

    public CountDownUtil setTickDelegate(TickDelegate tickDelegate) {
        mTickDelegate = tickDelegate;
        return this;
    }

    public CountDownUtil setFinishDelegate(FinishDelegate finishDelegate) {
        mFinishDelegate = finishDelegate;
        return this;
    }

    public void start() {
        // Cancelling first means a second start() restarts the countdown instead of leaving two
        // timers that both call the delegates.
        cancel();
        mCountDownTimer = new CountDownTimer(mMillisInFuture, mCountDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The delegate is read each time a tick fires, so a delegate set after start()
                // still gets the later ticks.
                if (mTickDelegate != null) {
                    mTickDelegate.onTick(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                // Cleared before the delegate runs, so a delegate that calls start() again keeps
                // the new timer; clearing after the call would wipe it out.
                mCountDownTimer = null;
                if (mFinishDelegate != null) {
                    mFinishDelegate.onFinish();
                }
            }
        };
        mCountDownTimer.start();
    }

    public void cancel() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }
}
