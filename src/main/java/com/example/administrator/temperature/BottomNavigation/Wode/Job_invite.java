/*
 * Persistent job-queue task whose run calls Invite on the static WoDeFragment.woDeFragment, and
 * skips the call when that reference is null.
 */
package com.example.administrator.temperature.BottomNavigation.Wode;

import android.support.annotation.Nullable;
import android.util.Log;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;

public class Job_invite extends Job {
    /**
     * persist() makes the queue store the job, so a pending run survives an app restart.
     */
    public Job_invite(int priority) {
        super(new Params(priority).persist());
    }

    @Override
    public void onAdded() {
        Log.e("任务", "根据手机号邀请亲人任务被添加", null);
    }

    @Override
    public void onRun() throws Throwable {
        Log.e("任务", "根据手机号邀请亲人亲人任务", null);//添加家庭成员任务
        if(WoDeFragment.woDeFragment!=null){
            WoDeFragment.woDeFragment.Invite();
        }
    }

    /**
     * A failed run is retried with exponential backoff from a 10 ms base scaled by runCount;
     * onCancel does no cleanup.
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
