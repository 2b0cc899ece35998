/*
 * Keeps a list of POIs and the markers it creates for them. addToMap adds one marker per POI in
 * list order and remembers each one, so removeFromMap deletes exactly those markers and clears the
 * record. zoomToSpan fits the camera to the bounding box of all the POIs. Subclasses can supply a
 * different icon or title for each index.
 */
package com.example.administrator.temperature.BottomNavigation.FuJin;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 把一组POI画到地图上：每个POI一个标记，位置取POI的坐标，标题取POI的名称。
 */
public class PoiOverlay {
    private static final int SPAN_PADDING = 100;//缩放到全部POI时的边距（像素）

    private final AMap mAMap;
    private final List<PoiItem> mPois;
    /**
     * Holds only the markers this overlay added. Calling addToMap twice without removing adds a
     * second set, and both sets are tracked here.
     */
    private final List<Marker> mPoiMarks = new ArrayList<>();

    public PoiOverlay(AMap amap, List<PoiItem> pois) {
        mAMap = amap;
        mPois = pois;
    }

    //添加标记到地图
    public void addToMap() {
        for (int i = 0; i < mPois.size(); i++) {
            mPoiMarks.add(mAMap.addMarker(getMarkerOptions(i)));
        }
    }

    //去掉本覆盖物添加的标记
    public void removeFromMap() {
        for (Marker marker : mPoiMarks) {
            marker.remove();
        }
        mPoiMarks.clear();
    }

    //移动镜头使所有POI都在视野内
    public void zoomToSpan() {
        // An empty list leaves the camera where it is, because a bounds builder with no points has
        // nothing to fit.
        if (mPois.size() > 0) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (PoiItem poi : mPois) {
                builder.include(toLatLng(poi.getLatLonPoint()));
            }
            // moveCamera jumps without animation. The 100px padding keeps edge markers away from
            // the map border.
            mAMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), SPAN_PADDING));
        }
    }

    /**
     * Position and title come from the POI at index; an icon is set only when the subclass
     * supplies one.
     */
    private MarkerOptions getMarkerOptions(int index) {
        MarkerOptions options = new MarkerOptions()
                .position(toLatLng(mPois.get(index).getLatLonPoint()))
                .title(getTitle(index));
        BitmapDescriptor icon = getBitmapDescriptor(index);
        if (icon != null) {
            options.icon(icon);
        }
        return options;
    }

    //标记图标，子类可重写；返回null时用默认图标
    protected BitmapDescriptor getBitmapDescriptor(int index) {
        return null;
    }

    //第index个POI的名称
    protected String getTitle(int index) {
        // The default title is the POI's own title; index must lie within mPois.
        return mPois.get(index).getTitle();
    }

    private static LatLng toLatLng(LatLonPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }
}
