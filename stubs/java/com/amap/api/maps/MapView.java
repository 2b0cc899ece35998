// Stand-in for the AMap map SDK (com.amap.api.maps): the map view; draws no map, hosts one small tappable child view per marker.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

import java.util.HashMap;
import java.util.Map;

/**
 * 地图视图的替身：不画地图。每个标记对应一个显示其图标的 ImageView 子视图（tag 是该 Marker），
 * 按镜头用墨卡托投影摆放；点它就交给 AMap 的 OnMarkerClickListener。
 * onSaveInstanceState / onCreate 保存与恢复镜头。
 */
public class MapView extends FrameLayout {

    private static final String KEY_LAT = "amap_camera_lat";
    private static final String KEY_LNG = "amap_camera_lng";
    private static final String KEY_ZOOM = "amap_camera_zoom";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<Marker, View> markerViews = new HashMap<>();
    private AMap map;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AMap getMap() {
        if (map == null) {
            map = new AMap(this);
        }
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_ZOOM)) {
            LatLng target = new LatLng(savedInstanceState.getDouble(KEY_LAT), savedInstanceState.getDouble(KEY_LNG));
            getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(target, savedInstanceState.getFloat(KEY_ZOOM)));
        }
    }

    /**
     * Empty here since nothing is drawn; in the AMap SDK onResume, onPause and onDestroy resume,
     * pause and release the map's rendering.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onSaveInstanceState(Bundle outState) {
        if (outState == null) {
            return;
        }
        CameraPosition camera = getMap().getCameraPosition();
        outState.putDouble(KEY_LAT, camera.target.latitude);
        outState.putDouble(KEY_LNG, camera.target.longitude);
        outState.putFloat(KEY_ZOOM, camera.zoom);
    }

    void addMarkerView(final Marker marker) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                ImageView view = new ImageView(getContext());
                BitmapDescriptor icon = marker.getOptions().getIcon();
                if (icon != null && icon.getBitmap() != null) {
                    view.setImageBitmap(icon.getBitmap());
                } else if (icon != null && icon.getResourceId() != 0) {
                    view.setImageResource(icon.getResourceId());
                } else {
                    // With no icon the stub shows a platform status drawable, where the AMap SDK
                    // draws its default marker pin.
                    view.setImageResource(android.R.drawable.presence_online);
                }
                view.setTag(marker);
                view.setContentDescription(marker.getTitle());
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getMap().dispatchMarkerClick(marker);
                    }
                });
                markerViews.put(marker, view);
                addView(view, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        });
    }

    void removeMarkerView(final Marker marker) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                View view = markerViews.remove(marker);
                if (view != null) {
                    removeView(view);
                }
            }
        });
    }

    /** 镜头变了：重新摆放标记视图。 */
    void refreshMarkerViews() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                requestLayout();
            }
        });
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        CameraPosition camera = getMap().getCameraPosition();
        for (Map.Entry<Marker, View> entry : markerViews.entrySet()) {
            LatLng position = entry.getKey().getPosition();
            View view = entry.getValue();
            if (position == null) {
                continue;
            }
            // 标记图标底边中点落在标记位置上
            double x = getWidth() / 2.0 + CameraUpdate.worldX(position.longitude, camera.zoom)
                    - CameraUpdate.worldX(camera.target.longitude, camera.zoom);
            double y = getHeight() / 2.0 + CameraUpdate.worldY(position.latitude, camera.zoom)
                    - CameraUpdate.worldY(camera.target.latitude, camera.zoom);
            view.setTranslationX((float) (x - view.getWidth() / 2.0));
            view.setTranslationY((float) (y - view.getHeight()));
        }
    }

    private void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}
