// Stand-in for the AMap search SDK (com.amap.api.services): the search error exception.
package com.amap.api.services.core;

/**
 * 搜索错误。CODE_AMAP_SUCCESS 是搜索成功时回调给出的返回码。
 */
public class AMapException extends Exception {

    public static final int CODE_AMAP_SUCCESS = 1000;
    public static final int CODE_AMAP_CLIENT_IO_EXCEPTION = 1902;

    public AMapException(String errorMessage) {
        super(errorMessage);
    }
}
