// Stand-in for the AMap map SDK's UI switches: the plain map draws no controls, so the switches do nothing.
package com.amap.api.maps;

public final class UiSettings {

    public void setMyLocationButtonEnabled(boolean enabled) {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }
}
