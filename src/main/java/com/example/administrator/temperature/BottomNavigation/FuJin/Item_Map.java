/*
 * A LitePal model for one place found by a nearby search: name, phone, district, latitude,
 * longitude and an image address, each with a plain getter and setter.
 */
package com.example.administrator.temperature.BottomNavigation.FuJin;

import org.litepal.crud.DataSupport;

/**
 * LitePal 表：附近搜索到的一个地点（药店、医院），点地图标记时按名字查回。
 */
public class Item_Map extends DataSupport {
    private String name;//名称
    private String tel;//电话
    private String adName;//所在区
    /**
     * LitePal stores these private fields as table columns, so renaming a field changes the stored
     * column.
     */
    private double lat;//纬度
    private double lont;//经度
    private String url;//图片地址

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getAdName() {
        return adName;
    }

    public void setAdName(String adName) {
        this.adName = adName;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLont() {
        return lont;
    }

    public void setLont(double lont) {
        this.lont = lont;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
