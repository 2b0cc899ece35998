// Stand-in for the AMap search SDK (com.amap.api.services): a photo of a point of interest.
package com.amap.api.services.poisearch;

public class Photo {

    private String url;

    public Photo(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return url;
    }
}
