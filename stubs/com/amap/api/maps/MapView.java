// Stand-in for the AMap map SDK's map view: a plain background with each marker's icon, and taps as map clicks.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

public class MapView extends View {
    private static final String KEY_TARGET = "map.camera.target";
    private static final String KEY_ZOOM = "map.camera.zoom";

    private final AMap map = new AMap(this);
    private boolean resumed;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AMap getMap() {
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_TARGET)) {
            LatLng target = savedInstanceState.getParcelable(KEY_TARGET);
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(target, savedInstanceState.getFloat(KEY_ZOOM)));
        }
    }

    public void onResume() {
        resumed = true;
        invalidate();
    }

    public void onPause() {
        resumed = false;
    }

    public boolean isResumed() {
        return resumed;
    }

    public void onDestroy() {
        map.getMarkers().clear();
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(KEY_TARGET, map.getCameraTarget());
        outState.putFloat(KEY_ZOOM, map.getZoom());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Only a flat colour is drawn here, while the SDK map draws tiles, roads and labels under
        // the markers.
        canvas.drawColor(Color.rgb(0xF2, 0xEF, 0xE9));
        LatLng target = map.getCameraTarget();
        float scale = map.scale();
        for (Marker marker : map.getMarkers()) {
            Bitmap icon = marker.getIcon() != null ? marker.getIcon().getBitmap() : null;
            LatLng p = marker.getPosition();
            if (icon == null || p == null) {
                continue;
            }
            // The icon's bottom centre sits on the marker's point.
            float x = getWidth() / 2f + (float) (p.longitude - target.longitude) * scale;
            float y = getHeight() / 2f - (float) (p.latitude - target.latitude) * scale;
            canvas.drawBitmap(icon, x - icon.getWidth() / 2f, y - icon.getHeight(), null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any finger lift counts as a map click here, even after a drag, and touch never pans or
        // zooms, while the SDK map handles those gestures.
        if (event.getActionMasked() == MotionEvent.ACTION_UP && map.getOnMapClickListener() != null) {
            LatLng target = map.getCameraTarget();
            float scale = map.scale();
            map.getOnMapClickListener().onMapClick(new LatLng(
                    target.latitude - (event.getY() - getHeight() / 2f) / scale,
                    target.longitude + (event.getX() - getWidth() / 2f) / scale));
        }
        return true;
    }
}
