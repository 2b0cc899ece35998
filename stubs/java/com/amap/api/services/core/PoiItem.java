// Stand-in for the AMap search SDK (com.amap.api.services): one point of interest of a search result.
package com.amap.api.services.core;

import com.amap.api.services.poisearch.Photo;

import java.util.ArrayList;
import java.util.List;

public class PoiItem {

    private final LatLonPoint latLonPoint;
    private final String title;
    private String tel = "";
    private String adName = "";
    private String email = "";
    private List<Photo> photos = new ArrayList<>();

    public PoiItem(LatLonPoint latLonPoint, String title) {
        this.latLonPoint = latLonPoint;
        this.title = title;
    }

    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }

    public String getTitle() {
        return title;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    /** 所在区县名。 */
    public String getAdName() {
        return adName;
    }

    public void setAdName(String adName) {
        this.adName = adName;
    }

    /**
     * Always empty here, with no setter; the AMap SDK gives the POI's e-mail from the search
     * result.
     */
    public String getEmail() {
        return email;
    }

    public List<Photo> getPhotos() {
        return photos;
    }

    public void setPhotos(List<Photo> photos) {
        this.photos = photos;
    }
}
