// Stand-in for the AMap map SDK (com.amap.api.maps): the map's control switches (the stand-in draws no controls, so they change nothing).
package com.amap.api.maps;

public class UiSettings {

    UiSettings() {
    }

    /**
     * Ignored here; the SDK shows or hides the control.
     */
    public void setMyLocationButtonEnabled(boolean enabled) {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }
}
