/*
 * Each public check passes its own permission group to one helper, which keeps only the
 * permissions the context does not hold. The result is ready to pass straight to a permission
 * request.
 */
package com.example.administrator.temperature.UtilS;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 检查各组权限，返回其中还没有授予的权限（全部已授予时返回空数组）。
 */
public class CheckPermissionUtils {

    //蓝牙扫描要的定位权限
    public static String[] checkPermissions_ble(Context context) {
        return notGranted(context, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
    }

    //扫码要的相机和存储权限
    public static String[] checkPermissions_barcode_phone(Context context) {
        return notGranted(context, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    //通讯录权限
    public static String[] checkPermissions_txl(Context context) {
        return notGranted(context, Manifest.permission.READ_CONTACTS);
    }

    /**
     * Keeps the input order. Example: camera granted but both storage permissions missing returns
     * [READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE]; all granted returns an empty array.
     */
    private static String[] notGranted(Context context, String... permissions) {
        List<String> list = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                list.add(permission);
            }
        }
        // A zero-length array is passed so toArray returns a new String[] sized to the list.
        return list.toArray(new String[0]);
    }
}
