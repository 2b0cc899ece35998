// Stand-in for the AMap map SDK (com.amap.api.maps): a camera change, applied by AMap.moveCamera.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

/**
 * 镜头变化：新的中心点、缩放级别，或要完整显示的经纬度范围（加边距）。
 * 坐标换算用 Web 墨卡托：缩放级别 z 时整个世界宽 256·2^z 像素。
 */
public final class CameraUpdate {

    static final float MIN_ZOOM = 3f;
    static final float MAX_ZOOM = 19f;

    private final LatLng target;
    private final Float zoom;
    private final LatLngBounds bounds;
    private final int padding;

    CameraUpdate(LatLng target, Float zoom, LatLngBounds bounds, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }

    /** 在地图宽高为 width×height 像素时，把这次变化作用到 current 上。 */
    CameraPosition apply(CameraPosition current, int width, int height) {
        LatLng newTarget = target != null ? target : current.target;
        float newZoom = zoom != null ? clampZoom(zoom) : current.zoom;
        if (bounds != null) {
            if (bounds.southwest == null || bounds.northeast == null) {
                return current;
            }
            LatLng sw = bounds.southwest;
            LatLng ne = bounds.northeast;
            newTarget = new LatLng((sw.latitude + ne.latitude) / 2, (sw.longitude + ne.longitude) / 2);
            int w = width - 2 * padding;
            int h = height - 2 * padding;
            if (w > 0 && h > 0) {
                double spanX = worldX(ne.longitude, 0) - worldX(sw.longitude, 0);
                double spanY = worldY(sw.latitude, 0) - worldY(ne.latitude, 0);
                double zx = spanX > 0 ? log2(w / spanX) : MAX_ZOOM;
                double zy = spanY > 0 ? log2(h / spanY) : MAX_ZOOM;
                newZoom = clampZoom((float) Math.min(zx, zy));
            }
        }
        return new CameraPosition(newTarget, newZoom, current.tilt, current.bearing);
    }

    private static float clampZoom(float z) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, z));
    }

    private static double log2(double v) {
        return Math.log(v) / Math.log(2);
    }

    /** 经度在缩放级别 zoom 下的世界像素横坐标。 */
    static double worldX(double longitude, float zoom) {
        return (longitude + 180) / 360 * 256 * Math.pow(2, zoom);
    }

    /** 纬度在缩放级别 zoom 下的世界像素纵坐标（向南增大）。 */
    static double worldY(double latitude, float zoom) {
        double sin = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, latitude))));
        double y = 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
        return y * 256 * Math.pow(2, zoom);
    }
}
