// Stand-in for the AMap map SDK (com.amap.api.maps): a marker added to the map, keeping its options.
package com.amap.api.maps.model;

/**
 * 地图上的标记，由 AMap.addMarker 创建；remove() 把它从地图上移除。
 */
public class Marker {

    private final MarkerOptions options;
    private boolean removed;

    protected Marker(MarkerOptions options) {
        this.options = options;
    }

    public MarkerOptions getOptions() {
        return options;
    }

    public String getTitle() {
        return options.getTitle();
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public void remove() {
        if (!removed) {
            removed = true;
            onRemove();
        }
    }

    /** 地图在这里把标记从自己的列表和视图里去掉。 */
    protected void onRemove() {
    }
}
