/*
 * Persistent queue task that looks up device codes by handing its stored code to
 * ShouYeFragment.chaxun. Unlike the other jobs here, it carries its own input.
 */
package com.example.administrator.temperature.BottomNavigation.ShouYe;

import android.support.annotation.Nullable;
import android.util.Log;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;

public class Job_list_code extends Job {
    /**
     * Kept in a field so it goes with the job when the queue persists it, and the same value is
     * passed to chaxun on every run, retries included.
     */
    String code = "";

    public Job_list_code(int priority, String code) {
        super(new Params(priority).persist());
        this.code = code;
    }

    @Override
    public void onAdded() {
        Log.e("任务", "查询设备编码列表任务被添加", null);
    }

    @Override
    public void onRun() throws Throwable {
        Log.e("任务", "执行查询设备编码列表任务", null);
        if (ShouYeFragment.shouYeFragment != null) {
            ShouYeFragment.shouYeFragment.chaxun(code);
        }
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        // 指数退避重试
        return RetryConstraint.createExponentialBackoff(runCount, 10);
    }

    @Override
    protected void onCancel(int cancelReason, @Nullable Throwable throwable) {

    }
}
