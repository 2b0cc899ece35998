// Stand-in for the AMap location SDK (com.amap.api.location): a location fix with AMap's error code and source type.
package com.amap.api.location;

import android.location.Location;

/**
 * 定位结果：经纬度等继承自 android.location.Location；errorCode 为 0 表示成功。
 */
public class AMapLocation extends Location {

    public static final int LOCATION_SUCCESS = 0;
    /** 没有定位结果（缺少定位权限或没有可用的定位）。 */
    public static final int ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12;

    public static final int LOCATION_TYPE_GPS = 1;
    /** 网络定位（WIFI/基站）。 */
    public static final int LOCATION_TYPE_WIFI = 5;

    private int errorCode = LOCATION_SUCCESS;
    private String errorInfo = "success";
    private int locationType;

    public AMapLocation(String provider) {
        super(provider);
    }

    public AMapLocation(Location location) {
        super(location);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public int getLocationType() {
        return locationType;
    }

    public void setLocationType(int locationType) {
        this.locationType = locationType;
    }
}
