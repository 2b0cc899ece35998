// Stand-in for the AMap location SDK (com.amap.api.location): reports Android's last known fix (GPS, then network) as AMapLocation.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

/**
 * 定位客户端：startLocation 后在主线程上按 option 的间隔取 LocationManager 的最后已知位置
 * （先 GPS 再网络），有就以错误码 0 回调，没有就回调错误码 12 的结果；setOnceLocation(true)
 * 时只回调一次；stopLocation 后不再回调。
 */
public class AMapLocationClient {

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            AMapLocation location = lastKnownLocation();
            if (option.isOnceLocation()) {
                started = false;
            } else {
                // 与高德 SDK 一样，间隔最少 1000 毫秒
                handler.postDelayed(this, Math.max(option.getInterval(), 1000));
            }
            if (listener != null) {
                listener.onLocationChanged(location);
            }
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        handler.removeCallbacks(tick);
        started = true;
        handler.post(tick);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(tick);
    }

    /**
     * Unlike the AMap SDK, which determines a fresh position itself, this stub only reports
     * Android's cached last known fix, trying GPS before network. When neither provider has one,
     * it reports error 12 with an explanatory text.
     */
    private AMapLocation lastKnownLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            if (manager != null) {
                Location gps = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (gps != null) {
                    AMapLocation location = new AMapLocation(gps);
                    location.setLocationType(AMapLocation.LOCATION_TYPE_GPS);
                    return location;
                }
                Location network = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                if (network != null) {
                    AMapLocation location = new AMapLocation(network);
                    location.setLocationType(AMapLocation.LOCATION_TYPE_WIFI);
                    return location;
                }
            }
            return failure("定位失败，没有可用的定位结果，请检查定位开关");
        } catch (SecurityException e) {
            return failure("缺少定位权限");
        }
    }

    private static AMapLocation failure(String info) {
        AMapLocation location = new AMapLocation("");
        location.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION);
        location.setErrorInfo(info);
        return location;
    }
}
