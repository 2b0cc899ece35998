/*
 * Base class for the app's activities. On create it sets a dark-font status bar, resets the skin,
 * and listens for the action.exit broadcast, so one such broadcast finishes every live subclass.
 * It also creates a screen wake lock that is held from onResume to onPause. onDestroy undoes the
 * bar, skin and receiver setup, so subclasses must call super.
 */
package com.example.administrator.temperature.Base;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v7.app.AppCompatActivity;

import com.example.administrator.temperature.R;
import com.gyf.barlibrary.ImmersionBar;
import com.zhy.changeskin.SkinManager;

/**
 * 功能描述: 父类Activity，注意重写方法的super
 */

public class BaseActivity extends AppCompatActivity {
    //获取退出广播标识
    private static final String EXITACTION = "action.exit";
    //创建广播接听人
    private ExitReceiver exitReceiver = new ExitReceiver();
    PowerManager.WakeLock wakeLock;

    @SuppressLint("InvalidWakeLockTag")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        //初始化沉浸式状态栏
        ImmersionBar.with(this).statusBarDarkFont(true).init();
        SkinManager.getInstance().register(this);
        SkinManager.getInstance().removeAnySkin();
        //动态注册广播接受者
        IntentFilter filter = new IntentFilter();
        filter.addAction(EXITACTION);
        // Each instance registers its own receiver here, and onDestroy must unregister it;
        // unregistering a receiver that was never registered throws.
        registerReceiver(exitReceiver, filter);
        //保持屏幕长亮
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Created once per activity; the tag is only a label.
        wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Lock");
        //onResume中多次acquire，一次release即可完全释放
        wakeLock.setReferenceCounted(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ImmersionBar.with(this).destroy(); //必须调用该方法，防止内存泄漏
        SkinManager.getInstance().unregister(this);
        //解除广播注册
        unregisterReceiver(exitReceiver);

    }

    //初始化虚拟键盘颜色
    protected void initImmersionBar() {
        ImmersionBar.with(this).
                navigationBarColor(R.color.colorPrimary)
                .init();
    }


    class ExitReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Finishes the enclosing activity, whatever extras the intent carries.
            finish();
        }
    }

    //应用运行时，保持屏幕高亮，不锁屏
    @Override
    protected void onResume() {
        super.onResume();
        wakeLock.acquire();
        // The timeout is in milliseconds: 60000000 ms is about 16.7 hours. Reference counting is
        // off, so the single release in onPause drops the lock however many acquire calls ran.
        wakeLock.acquire(60000000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        wakeLock.release();
    }
}
