/*
 * Holds app-wide static settings that any code can set and read without synchronisation, plus
 * fixed request codes for permission and activity-result callbacks.
 */
package com.example.administrator.temperature.Base;

public class ProjectConfig {
    public static String SATAS_SY;
    public static String SATAS_TY;
    public static int id_relatives;
    public static String TYE_ZC;//注册来源
    public static String TYE_CZ;//设置来源

    /**
     * TYE_ZC and TYE_CZ are public, so these accessors and direct field access do the same thing.
     */
    public static String getTyeZc() {
        return TYE_ZC;
    }

    public static void setTyeZc(String tyeZc) {
        TYE_ZC = tyeZc;
    }

    public static String getTyeCz() {
        return TYE_CZ;
    }

    public static void setTyeCz(String tyeCz) {
        TYE_CZ = tyeCz;
    }

    //图片存储路径s
    public static String PATH_IMG;

    //PermissionDispatcher权限判断标识码

    public static final int ActivityCompat_CAMERA = 100;//相机
    /**
     * All ten codes in this group are distinct. A new code must not reuse one, or the result
     * callback cannot tell the requests apart.
     */
    public static final int ActivityCompat_BLE = 101;//搜索设备需要的定位
    public static final int REQUEST_CODE_BARCODE = 1;//二维码
    public static final int ActivityCompat_TXL= 104;//通讯录权限
    public static final int REQUEST_IMAGE_BARCODE = 2;//二维码从相册选择
    public static final int OPEN_BLE = 102;//开启蓝牙
    public static final int OPEN_TXL = 103;//开启通讯录权限
    public static final int REQUEST_CAMERA_PERM = 3;//相机
    public static final int TAKE_CAMERA_AND_ALBUM = 4;//相机及从相册选择
    public static final int TAKE_CAMERA = 5;//相机



}
