// Stand-in for the AMap map SDK (com.amap.api.maps): a marker added to the map, keeping its options.
package com.amap.api.maps.model;

/**
 * 地图上的标记，由 AMap.addMarker 创建；remove() 把它从地图上移除。
 */
public class Marker {

    private static int nextId;

    private final String id;
    private final MarkerOptions options;
    private Object object;
    private boolean removed;

    protected Marker(MarkerOptions options) {
        this.options = options;
        synchronized (Marker.class) {
            this.id = "Marker" + (++nextId);
        }
    }

    public String getId() {
        return id;
    }

    public MarkerOptions getOptions() {
        return options;
    }

    public String getTitle() {
        return options.getTitle();
    }

    public String getSnippet() {
        return options.getSnippet();
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public Object getObject() {
        return object;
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
