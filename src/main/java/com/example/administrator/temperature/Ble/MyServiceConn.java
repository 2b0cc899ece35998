/*
 * Receives the binding to BleService and starts scanning as soon as the connection is made.
 */
package com.example.administrator.temperature.Ble;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

public class MyServiceConn implements ServiceConnection
{
    public BleService bleService;
    public Intent     bleIntent;
    BleService.MyBinder myBinder;
    private static final String TAG = "MainActivity";

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder)
    {
        // The cast holds only for the local MyBinder that BleService.onBind returns. bleService
        // stays set after a disconnect because onServiceDisconnected only logs.
        myBinder = (BleService.MyBinder) iBinder;       //拿到Binder
        bleService = myBinder.getService();
        bleService.startScan();
        Log.e(TAG, "蓝牙服务开启");

    }

    @Override
    public void onServiceDisconnected(ComponentName componentName)
    {
        Log.e(TAG, "服务关闭");

    }
}
