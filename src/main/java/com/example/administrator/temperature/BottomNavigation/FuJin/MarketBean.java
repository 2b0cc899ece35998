/*
 * Holds one latitude and longitude fixed in the constructor, with getters only, so a point cannot
 * change after it is created.
 */
package com.example.administrator.temperature.BottomNavigation.FuJin;

/**
 * 地图上的一个点（纬度、经度；名称不保存），用来让镜头包住所有搜索结果。
 */
public class MarketBean {
    private double latitude;
    private double longitude;

    /**
     * Latitude comes first, then longitude; swapping them puts the point in the wrong place.
     */
    public MarketBean(double latitude, double longitude, String name) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
