// Stand-in for the AMap map SDK (com.amap.api.maps): an icon image for markers and the location dot.
package com.amap.api.maps.model;

import android.graphics.Bitmap;

/**
 * 图标：一张 Bitmap，或（fromResource 时）一个图片资源 id，由地图在显示时加载。
 */
public final class BitmapDescriptor {

    private final Bitmap bitmap;
    private final int resourceId;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.resourceId = 0;
    }

    BitmapDescriptor(int resourceId) {
        this.bitmap = null;
        this.resourceId = resourceId;
    }

    /** 图标的 Bitmap；资源图标为 null。 */
    public Bitmap getBitmap() {
        return bitmap;
    }

    /** 资源图标的资源 id；Bitmap 图标为 0。 */
    public int getResourceId() {
        return resourceId;
    }
}
