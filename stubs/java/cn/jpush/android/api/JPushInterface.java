// Stand-in for JPush (cn.jpush.android.api): a plain stand-in for the push service that only logs what it is given.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

/**
 * 极光推送的占位：没有推送服务，只记录调用参数。
 */
public class JPushInterface {
    private static final String TAG = "JPush";

    public static void setDebugMode(boolean debugMode) {
        Log.i(TAG, "setDebugMode: " + debugMode);
    }

    public static void init(Context context) {
        Log.i(TAG, "init: " + context.getPackageName());
    }

    /**
     * Only logs. The JPush library registers the alias with its push service.
     */
    public static void setAlias(Context context, int sequence, String alias) {
        Log.i(TAG, "setAlias: sequence=" + sequence + ", alias=" + alias);
    }
}
