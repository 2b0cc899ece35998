/*
 * Background job that re-runs location setup on whatever fragment is held in
 * FuJinFragment.fuJinFragment; the job queue persists it, and a throw from the run is retried with
 * a growing delay.
 */
package com.example.administrator.temperature.BottomNavigation.FuJin;

import android.support.annotation.Nullable;
import android.util.Log;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;

public class Job_DinWei extends Job {


    public Job_DinWei(int id) {
        // The int is passed to Params as the job's priority, and persist() has the queue save the
        // job to storage.
        super(new Params(id).persist());


    }

    @Override
    public void onAdded() {
        Log.e("任务","添加定位任务",null);
    }

    @Override
    public void onRun() throws Throwable {
        Log.e("任务","执行定位任务",null);
        // If no fragment instance is set, the run ends normally, counts as done and is not
        // retried.
        if (FuJinFragment.fuJinFragment != null)
        {
            FuJinFragment.fuJinFragment.initLoc();
        }
    }

    @Override
    protected void onCancel(int cancelReason, @Nullable Throwable throwable) {

    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        // Every throw asks for another run, with a delay that grows with runCount from a 10 ms
        // base.
        return RetryConstraint.createExponentialBackoff(runCount, 10);
    }
}
