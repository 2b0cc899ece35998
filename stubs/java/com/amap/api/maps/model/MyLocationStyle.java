// Stand-in for the AMap map SDK (com.amap.api.maps): how the my-location dot looks.
package com.amap.api.maps.model;

public class MyLocationStyle {

    /**
     * All ignored here; the SDK keeps these settings for the location dot.
     */
    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        return this;
    }

    public MyLocationStyle strokeColor(int color) {
        return this;
    }
}
