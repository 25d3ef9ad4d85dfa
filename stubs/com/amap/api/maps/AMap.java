// Stand-in for the AMap map SDK's map controller: keeps camera, markers and click listener for MapView.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AMap {

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new CopyOnWriteArrayList<Marker>();
    private OnMapClickListener onMapClickListener;
    private volatile LatLng cameraTarget = new LatLng(0, 0);
    private volatile float zoom = 10;

    AMap(MapView view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    /**
     * Zoom is stored as given here, while the SDK map keeps the zoom within its supported minimum
     * and maximum levels.
     */
    public void moveCamera(CameraUpdate update) {
        cameraTarget = update.target;
        zoom = update.zoom;
        view.postInvalidate();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, view);
        markers.add(marker);
        view.postInvalidate();
        return marker;
    }

    public LatLng getCameraTarget() {
        return cameraTarget;
    }

    public float getZoom() {
        return zoom;
    }

    public List<Marker> getMarkers() {
        return markers;
    }

    OnMapClickListener getOnMapClickListener() {
        return onMapClickListener;
    }

    /** Pixels per degree: a 256-pixel world doubled at each zoom level. */
    float scale() {
        return (float) (256 * Math.pow(2, zoom) / 360);
    }
}
