// Stand-in for the AMap map SDK (com.amap.api.maps): the source of my-location fixes for the map.
package com.amap.api.maps;

import android.location.Location;

/**
 * 定位源：地图打开定位层时调用 activate，把接收定位的监听交给定位源；关闭时调用 deactivate。
 */
public interface LocationSource {

    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
