/*
 * Runs Bluetooth LE scanning as a bound Android service and hands matching advertisement records
 * to the temperature screen. A client binds, gets the instance through MyBinder and calls
 * startScan. Scan results then arrive in mLeScanCallback, and stopADV or ADV stop that same
 * callback. A record is passed on only while Singleton.recv_show is set, only when its bytes 5 and
 * 6 hold the "RM" marker, and only when its hex text differs from lastRecord, which the callback
 * and the timer thread share.
 */
package com.example.administrator.temperature.Ble;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.Log;

import com.example.administrator.temperature.Base.Singleton;
import com.example.administrator.temperature.BottomNavigation.CeWen.CeWenFragment;

import java.util.Timer;
import java.util.TimerTask;

public class BleService extends Service
{
    /**
     * These are static and assigned in onCreate. startScan and the stop methods dereference the
     * adapter, so onCreate must have run first.
     */
    private static BluetoothManager        mBluetoothManager;
    private static BluetoothAdapter        mBluetoothAdapter;
    public static  BleReceiver             bleReceiver;

    private static final String TAG = "BleService";

    Timer timer = null;
    /**
     * Hex text of the last forwarded record; the scan callback compares each new record against it
     * to drop identical repeats.
     */
    String lastRecord = "";

    @Nullable
    @Override

    public IBinder onBind(Intent intent)
    {
        // Each bind returns a new local binder. The cast in MyServiceConn works only because
        // client and service run in the same process.
        return new MyBinder();
    }

    public class MyBinder extends Binder
    {
        public BleService getService()
        {
            return BleService.this;
        }
    }

    @SuppressLint({"NewApi", "MissingPermission"})
    @Override
    public void onCreate()
    {
        super.onCreate();
        mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = mBluetoothManager.getAdapter();
        // One-shot task: 4000 ms after creation it clears lastRecord once, so a record identical
        // to the last forwarded one is passed on again a single time.
        timer = new Timer();
        timer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                 lastRecord = "";
            }
        }, 4000);
    }
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void ADV(final byte AdvScanRsp, final boolean ADV)
    {
         mBluetoothAdapter.stopLeScan(mLeScanCallback);
    }
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void stopADV()
    {
        Log.e(TAG, "停止扫描蓝牙设备");
        mBluetoothAdapter.stopLeScan(mLeScanCallback);


    }

    public void startScan()
    {
        Log.e(TAG, "开始扫描蓝牙设备");
        // Results keep arriving in mLeScanCallback until stopLeScan is called with this same
        // callback object.
        mBluetoothAdapter.startLeScan(mLeScanCallback);
    }

    public class BleReceiver extends BroadcastReceiver
    {
        @Override
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        public void onReceive(Context context, Intent intent)
        {
            // Reacts only to this action. Missing extras default to 1 and false before they reach
            // ADV.
            if (intent.getAction().equals("com.wearlink.ble_beacon_demo.BleAdv"))
            {
                byte     AdvScanRsp = intent.getByteExtra("led_oper", (byte) 1);
                boolean  ADV = intent.getBooleanExtra("led_sta", false);
                ADV( AdvScanRsp,ADV);
            }
        }
    }

    BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback()
    {
            @Override
            public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord)//返回扫描结果
            {

                Log.e(TAG,"蓝牙扫描回调函数");
                // While the flag is off, every result is dropped and lastRecord is not updated.
                if (Singleton.recv_show)
                {
                    String address = device.getAddress();//设备地址
                    String record = Beacon.bytesToHexString(scanRecord);//设备数据
                    Log.e("获取的byte名字",address+record,null);
                    // This is the same "RM" marker that TemperatureCal.temp_conversion checks. The
                    // fragment receives the raw bytes, not the hex text.
                    if (scanRecord[5] == 0x52 && scanRecord[6] == 0x4D){
                        if (!lastRecord.equals(record)){
                            CeWenFragment.ceWenFragment.Refreshtemperature(address,scanRecord);
                            lastRecord = record;
                        }
                    }

                }
            }
    };
}
