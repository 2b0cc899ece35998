/*
 * A persisted background job that asks the open temperature page to run query_cfg. When no page
 * instance is set, the job ends quietly without doing anything and is not retried.
 */
package com.example.administrator.temperature.BottomNavigation.CeWen;

import android.support.annotation.Nullable;
import android.util.Log;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;

public class Job_Query_cfg extends Job {
    float temper;

    public Job_Query_cfg(int priority) {
        // persist() has the queue store the job so it can still run after the app restarts.
        super(new Params(priority).persist());
    }

    @Override
    public void onAdded() {
        Log.e("任务", "更新高低温任务被添加", null);
    }

    @Override
    public void onRun() throws Throwable {
        Log.e("任务", "执行更新高低温任务", null);
        if (CeWenFragment.ceWenFragment != null) {
            CeWenFragment.ceWenFragment.query_cfg();
        }
    }

    @Override

    protected void onCancel(int cancelReason, @Nullable Throwable throwable) {

    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        // Retries wait 10 ms, doubled each run; the third run waits 40 ms.
        return RetryConstraint.createExponentialBackoff(runCount, 10L);
    }

}
