/*
 * Registered broadcasts reach onReceive, which is empty, so receiving one has no effect.
 */
package com.example.administrator.temperature.BottomNavigation.CeWen;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MyAlarmReceiver extends BroadcastReceiver {
    @SuppressLint("NewApi")
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
