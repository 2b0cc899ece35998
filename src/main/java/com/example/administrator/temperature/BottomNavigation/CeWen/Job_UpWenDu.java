/*
 * A persisted background job that uploads one temperature reading through the open temperature
 * page's Temperature_data_push. When no page instance is set it throws, so the queue keeps the
 * reading and retries with growing delays.
 */
package com.example.administrator.temperature.BottomNavigation.CeWen;

import android.support.annotation.Nullable;
import android.util.Log;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;

public class Job_UpWenDu extends Job {
    /**
     * The reading is held in the job, so a persisted job still carries its value when it is rerun.
     */
    float temper;

    public Job_UpWenDu(int priority, float temper) {
        super(new Params(priority).persist());
        this.temper = temper;
    }

    @Override
    public void onAdded() {
        Log.e("任务", "上传温度任务被添加", null);
    }

    @Override
    public void onRun() throws Throwable {
        Log.e("任务", "执行上传温度任务", null);
        if (CeWenFragment.ceWenFragment != null) {
            // If Temperature_data_push throws, shouldReRunOnThrowable decides whether the reading
            // is tried again.
            CeWenFragment.ceWenFragment.Temperature_data_push(temper);
        } else {
            // With no fragment set the job fails, so the reading is kept and retried later.
            throw new IllegalStateException("测温页未打开，稍后重试上传");
        }
    }

    @Override

    protected void onCancel(int cancelReason, @Nullable Throwable throwable) {

    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        // The delay starts at 10 ms and doubles with each run, so the fourth run waits 80 ms.
        return RetryConstraint.createExponentialBackoff(runCount, 10L);
    }
}
