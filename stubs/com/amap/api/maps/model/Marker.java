// Stand-in for the AMap map SDK's marker: a position and icon drawn by the MapView that owns it.
package com.amap.api.maps.model;

import android.view.View;

public final class Marker {
    private final View owner;
    private final BitmapDescriptor icon;
    private volatile LatLng position;

    public Marker(MarkerOptions options, View owner) {
        this.owner = owner;
        this.icon = options.getIcon();
        this.position = options.getPosition();
    }

    /** May be called from any thread; the map redraws. */
    public void setPosition(LatLng position) {
        this.position = position;
        owner.postInvalidate();
    }

    public LatLng getPosition() {
        return position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }
}
