/*
 * Persistent queue task that, when run, asks the open AddRelativeActivity to upload the measured
 * person's head image through post_file(); the image and target come from the activity, not from
 * this job.
 */
package com.example.administrator.temperature.BottomNavigation.ShouYe;

import android.support.annotation.Nullable;
import android.util.Log;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;

public class Job_FIle extends Job {
    public Job_FIle(int priority) {
        super(new Params(priority).persist());
    }

    @Override
    public void onAdded() {
        Log.e("任务", "上传测温人头像任务被添加", null);
    }

    @Override
    public void onRun() throws Throwable {
        Log.e("任务", "执行上传测温人头像任务", null);
        if (AddRelativeActivity.addRelativeActivity != null) {
            AddRelativeActivity.addRelativeActivity.post_file();
        }
    }

    /**
     * Every failure asks for another run after a delay computed from runCount with a 10 ms base,
     * so later retries wait longer than earlier ones.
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
