/*
 * Queued, persisted job that binds a partner code on the server: onRun hands the stored code to
 * ZxingActivity.BIND_BANLV through its static reference, and simply finishes when that reference
 * is null.
 */
package com.example.administrator.temperature.Zxing;

import android.support.annotation.Nullable;
import android.util.Log;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;

public class Job_bind_banlv extends Job{

    String result= "";

    public Job_bind_banlv(int priority,String result) {
        super(new Params(priority).persist());
        this.result=result;
    }

    @Override
    public void onAdded() {
        Log.e("任务", "添加绑定伴侣后台任务", null);
    }

    @Override
    public void onRun() throws Throwable {

        Log.e("任务", "执行绑定伴侣后台任务", null);

        if(ZxingActivity.zxingActivity!=null){
            ZxingActivity.zxingActivity.BIND_BANLV(result);
        }

    }

    @Override
    protected void onCancel(int cancelReason, @Nullable Throwable throwable) {

    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        // A throw from onRun is retried after an exponential backoff that starts from a 10 ms
        // base.
        return RetryConstraint.createExponentialBackoff(runCount, 10);
    }

}
