/*
 * Persistent queue task that, when run, asks the open AddRelativeActivity to submit an edit of a
 * measured person through UPD(); the edited values come from the activity.
 */
package com.example.administrator.temperature.BottomNavigation.ShouYe;

import android.support.annotation.Nullable;
import android.util.Log;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;

public class Job_UPD extends Job {
    public Job_UPD(int priority) {
        super(new Params(priority).persist());
    }

    @Override
    public void onAdded() {
        Log.e("任务", "修改测温人任务被添加", null);
    }

    @Override
    public void onRun() throws Throwable {
        Log.e("任务", "执行修改测温人任务", null);
        if (AddRelativeActivity.addRelativeActivity != null) {
            AddRelativeActivity.addRelativeActivity.UPD();
        }
    }

    /**
     * Each failure is rerun after a delay computed from runCount with a 10 ms base, so the wait
     * grows with every failed attempt.
     */
    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        // 指数退避重试
        return RetryConstraint.createExponentialBackoff(runCount, 10);
    }

    @Override
    protected void onCancel(int cancelReason, @Nullable Throwable throwable) {

    }
}
