/*
 * Queued, persisted job that binds a patch code together with an id: onRun passes both to
 * CenterFabActivity.BIND_wt through that activity's static reference, and finishes without work
 * when it is null. ZxingActivity.add_address enqueues it with Singleton.id_relative.
 */
package com.example.administrator.temperature.Zxing;

import android.support.annotation.Nullable;
import android.util.Log;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.example.administrator.temperature.BottomNavigation.CenterFabActivity;

public class Job_bind_wentie extends Job {
    String result= "";
    int id;

    public Job_bind_wentie(int priority,String result,int id) {
        // persist() keeps the job stored so it can still run after the app restarts.
        super(new Params(priority).persist());
        this.result=result;
        this.id=id;
    }

    @Override
    public void onAdded() {
        Log.e("任务", "添加绑定温贴后台任务", null);
    }

    @Override
    public void onRun() throws Throwable {

        Log.e("任务", "执行绑定温贴后台任务", null);

        if(CenterFabActivity.centerFabActivity!=null){
            CenterFabActivity.centerFabActivity.BIND_wt(result,id);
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
