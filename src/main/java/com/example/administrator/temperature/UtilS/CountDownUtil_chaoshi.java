/*
 * Overrides only the chained setters, each returning this class's type, so a chain begun from this
 * getCountDownTimer() keeps that type through start(). Timing, cancelling and callbacks come
 * unchanged from CountDownUtil.
 */
package com.example.administrator.temperature.UtilS;

/**
 * 搜索温贴的10秒超时倒计时：与CountDownUtil相同，只是链式方法返回本类型。
 */
public class CountDownUtil_chaoshi extends CountDownUtil {

    /**
     * Hides the parent's static factory of the same name; the class named at the call decides
     * which object is made.
     */
    public static CountDownUtil_chaoshi getCountDownTimer() {
        return new CountDownUtil_chaoshi();
    }

    @Override
    public CountDownUtil_chaoshi setMillisInFuture(long millisInFuture) {
        super.setMillisInFuture(millisInFuture);
        return this;
    }

    @Override
    public CountDownUtil_chaoshi setCountDownInterval(long countDownInterval) {
        super.setCountDownInterval(countDownInterval);
        return this;
    }

    @Override
    public CountDownUtil_chaoshi setTickDelegate(TickDelegate tickDelegate) {
        super.setTickDelegate(tickDelegate);
        return this;
    }

    @Override
    public CountDownUtil_chaoshi setFinishDelegate(FinishDelegate finishDelegate) {
        super.setFinishDelegate(finishDelegate);
        return this;
    }
}
