// Stand-in for Cockroach (com.wanjian.cockroach): a small working replacement that keeps the app alive after uncaught exceptions.
package com.wanjian.cockroach;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

/**
 * 全局异常拦截：其它线程未捕获的异常交给 ExceptionHandler；主线程的异常也交给它，
 * 并让主线程的消息循环继续跑下去，应用不退出。
 */
public final class Cockroach {

    public interface ExceptionHandler {
        void handlerException(Thread thread, Throwable throwable);
    }

    private static volatile ExceptionHandler exceptionHandler;
    private static boolean mainLoopInstalled;

    public static synchronized void install(ExceptionHandler handler) {
        exceptionHandler = handler;
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                ExceptionHandler h = exceptionHandler;
                if (h != null) {
                    h.handlerException(t, e);
                }
            }
        });
        // Robolectric 的主 Looper 是暂停式的，投递进去的无限 Looper.loop() 会让测试卡死，所以在它下面只装默认处理器
        if (mainLoopInstalled || "robolectric".equals(Build.FINGERPRINT)) {
            return;
        }
        mainLoopInstalled = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        Looper.loop();
                    } catch (Throwable e) {
                        ExceptionHandler h = exceptionHandler;
                        if (h != null) {
                            h.handlerException(Looper.getMainLooper().getThread(), e);
                        }
                    }
                }
            }
        });
    }
}
