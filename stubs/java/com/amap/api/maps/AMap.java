// Stand-in for the AMap map SDK (com.amap.api.maps): the map controller; keeps camera, markers and listeners in memory.
package com.amap.api.maps;

import android.location.Location;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图控制器（MapView.getMap()）。不画地图，只在内存里保存镜头、标记、监听；
 * 每个标记在 MapView 里有一个小子视图，点它就回调 OnMarkerClickListener。
 * 打开定位层且设了 LocationSource 时调用 activate，收到定位就把镜头移过去。
 */
public class AMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final MapView mapView;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    // 高德地图的默认镜头：北京天安门，缩放级别 10
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(39.90923, 116.397428), 10f, 0f, 0f);
    private OnMarkerClickListener onMarkerClickListener;
    private LocationSource locationSource;
    private boolean myLocationEnabled;

    private final LocationSource.OnLocationChangedListener locationChangedListener =
            new LocationSource.OnLocationChangedListener() {
                @Override
                public void onLocationChanged(Location location) {
                    if (location == null) {
                        return;
                    }
                    cameraPosition = new CameraPosition(new LatLng(location.getLatitude(), location.getLongitude()),
                            cameraPosition.zoom, cameraPosition.tilt, cameraPosition.bearing);
                    mapView.refreshMarkerViews();
                }
            };

    AMap(MapView mapView) {
        this.mapView = mapView;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = update.apply(cameraPosition, mapView.getWidth(), mapView.getHeight());
        mapView.refreshMarkerViews();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options) {
            @Override
            protected void onRemove() {
                synchronized (markers) {
                    markers.remove(this);
                }
                mapView.removeMarkerView(this);
            }
        };
        synchronized (markers) {
            markers.add(marker);
        }
        mapView.addMarkerView(marker);
        return marker;
    }

    /** 地图上的全部标记。 */
    public List<Marker> getMapScreenMarkers() {
        // Copies every marker here, while the AMap SDK returns only the markers inside the visible
        // screen area.
        synchronized (markers) {
            return new ArrayList<>(markers);
        }
    }

    /** 移除全部标记。 */
    public void clear() {
        for (Marker marker : getMapScreenMarkers()) {
            marker.remove();
        }
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.onMarkerClickListener = listener;
    }

    public void setLocationSource(LocationSource source) {
        if (myLocationEnabled && locationSource != null) {
            locationSource.deactivate();
        }
        locationSource = source;
        if (myLocationEnabled && locationSource != null) {
            locationSource.activate(locationChangedListener);
        }
    }

    public void setMyLocationEnabled(boolean enabled) {
        if (enabled == myLocationEnabled) {
            return;
        }
        myLocationEnabled = enabled;
        if (locationSource != null) {
            if (enabled) {
                locationSource.activate(locationChangedListener);
            } else {
                locationSource.deactivate();
            }
        }
    }

    /**
     * Does nothing in this stub, which draws no location dot; the AMap SDK styles the my-location
     * layer with the given icon and colours.
     */
    public void setMyLocationStyle(MyLocationStyle style) {
    }

    /** 标记的子视图被点时由 MapView 调用。 */
    boolean dispatchMarkerClick(Marker marker) {
        return onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(marker);
    }
}
