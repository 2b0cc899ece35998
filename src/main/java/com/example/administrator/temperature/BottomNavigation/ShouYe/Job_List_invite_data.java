/*
 * Persistent queue task that asks the live ShouYeFragment to fetch the family-member invite list
 * through Getlist_invite_data().
 */
package com.example.administrator.temperature.BottomNavigation.ShouYe;

import android.support.annotation.Nullable;
import android.util.Log;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;

public class Job_List_invite_data extends Job {
    public Job_List_invite_data(int priority) {
        super(new Params(priority).persist());
    }

    @Override
    public void onAdded() {
        Log.e("任务", "查询家庭成员邀请列表任务被添加", null);
    }

    @Override
    public void onRun() throws Throwable {
        Log.e("任务", "执行查询家庭成员邀请列表任务", null);
        // A null fragment ends the run without error, so the job is finished rather than retried;
        // an exception from the fragment call is what triggers the backoff below.
        if (ShouYeFragment.shouYeFragment != null) {
            ShouYeFragment.shouYeFragment.Getlist_invite_data();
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
