/*
 * Background job that asks the current FuJinFragment instance to run XianShi, which the log text
 * calls a map zoom; like the location job, it is persisted and retried with backoff after a throw.
 */
package com.example.administrator.temperature.BottomNavigation.FuJin;

import android.support.annotation.Nullable;
import android.util.Log;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;

public class Job_XianShi extends Job {

    public Job_XianShi(int id) {
        // The int is the job's priority for the queue; persist() keeps the job in the queue's
        // storage rather than only in memory.
        super(new Params(id).persist());



    }

    @Override
    public void onAdded() {
        Log.e("任务","添加地图缩放任务",null);
    }

    @Override
    public void onRun() throws Throwable {
        Log.e("任务","执行地图缩放任务",null);
        // A null static fragment turns the run into a no-op that still finishes as a success.
        if (FuJinFragment.fuJinFragment != null)
        {
            FuJinFragment.fuJinFragment.XianShi();
        }
    }

    @Override
    protected void onCancel(int cancelReason, @Nullable Throwable throwable) {

    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        return RetryConstraint.createExponentialBackoff(runCount, 10);
    }
}
