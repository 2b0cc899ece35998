/*
 * Sets up process-wide services once at startup and exposes itself through a static reference.
 * onCreate installs a Cockroach handler for uncaught exceptions. It then initialises the QR
 * scanner, LitePal database, skin manager, job queue and JPush, and clears two saved flags. Last,
 * it registers ActivityLifecycle. Other code, such as ActivityLifecycle, uses getInstance to get a
 * Context for preferences.
 */
package com.example.administrator.temperature.Base;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.birbit.android.jobqueue.JobManager;
import com.birbit.android.jobqueue.config.Configuration;
import com.birbit.android.jobqueue.log.CustomLogger;
import com.example.administrator.temperature.UtilS.SharedPreferencesUtil;
import com.uuzuche.lib_zxing.activity.ZXingLibrary;
import com.wanjian.cockroach.Cockroach;
import com.zhy.changeskin.SkinManager;

import org.litepal.LitePal;

/**
 * 功能描述: 全局变量
 */
public class BaseApplication extends Application {
    public JobManager jobManager;
    public static BaseApplication baseApplication;

    @Override
    public void onCreate() {
        super.onCreate();
        // The constructor has already set this, so getInstance returns this object from
        // construction onward.
        baseApplication = this;
        this.initCockroach();//安装全局异常拦截
        ZXingLibrary.initDisplayOpinion(this);//二维码扫描组件初始化
        //初始化数据库
        LitePal.initialize(this);
        // getDatabase opens or creates the database right away, which needs initialize to have run
        // first.
        LitePal.getDatabase();
        // These two keys are dropped on every process start, so their values from a previous run
        // never carry over.
        SharedPreferencesUtil.remove(this, "cewenzhuangtai");//每次打开APP清除测温状态
        SharedPreferencesUtil.remove(this, "alarmshijian");//每次打开APP清除报警时间
        // Runs before any activity exists, so BaseActivity can register with the skin manager and
        // remove skins in its own onCreate.
        SkinManager.getInstance().init(this);
        this.configureJobManager();
        JPushInterface.setDebugMode(false); // 关闭调试日志
        JPushInterface.init(this);
        // Registered last; activities created after this point get the logging and network calls
        // in ActivityLifecycle.
        registerActivityLifecycleCallbacks(new ActivityLifecycle());


    }

    public void initCockroach() {//异常处理
        Cockroach.install(new Cockroach.ExceptionHandler() {
            @Override
            public void handlerException(final Thread thread, final Throwable throwable) {
                // The handler may be called on any thread, so the log and toast are posted to the
                // main looper, where a Toast can be shown.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            //这里可以上传错误日志给服务器，服务器做分析，然后给客户一个良好体验
                            Log.e("程序发生未知错误", "--->CockroachException:" + thread + "<---", throwable);
                            Toast.makeText(getApplicationContext(), "程序发生未知错误，请稍后再试或联系工作人员", Toast.LENGTH_SHORT).show();
                        } catch (Throwable e) {
                        }
                    }
                });
            }
        });
    }

    public BaseApplication() {
        baseApplication = this;
    }

    public JobManager getJobManager() {
        return jobManager;
    }

    public static BaseApplication getInstance() {
        return baseApplication;
    }

    public void configureJobManager() {
        // Debug logging is forced on and verbose messages are dropped. Text is formatted with
        // String.format and the given args.
        Configuration configuration = new Configuration.Builder(this).customLogger(new CustomLogger() {
            private static final String TAG = "JOBS";

            @Override
            public boolean isDebugEnabled() {
                return true;
            }

            @Override
            public void d(String text, Object... args) {
                Log.d(TAG, String.format(text, args));
            }

            @Override
            public void e(Throwable t, String text, Object... args) {
                Log.e(TAG, String.format(text, args), t);
            }

            @Override
            public void e(String text, Object... args) {
                Log.e(TAG, String.format(text, args));
            }

            @Override
            public void v(String text, Object... args) {

            }
        })
                .minConsumerCount(1)//始终保持至少1个消费
                .maxConsumerCount(3)//最多需要3个消费者
                .loadFactor(3)//每个消费者3个作业
                .consumerKeepAlive(120)//等待2分钟
                .build();
        // With a load factor of 3, six waiting jobs call for two consumers and ten call for three,
        // which is the maximum.
        jobManager = new JobManager(configuration);
    }
}
