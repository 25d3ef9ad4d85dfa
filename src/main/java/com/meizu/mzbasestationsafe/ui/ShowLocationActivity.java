/*
 * Shows where a base station was intercepted on an AMap map, along with the phone's own position.
 * onCreate calls applyIntent, which reads the latlng, interceptTimes and locationStreet extras and
 * sends message 2 to a MarkerHandler on a shared background looper. That handler renders the
 * marker view to a bitmap, and a MarkerRunnable on the main thread adds it and centres the camera.
 * Message 1 starts a one-shot location request whose result, in onLocationChanged, is drawn the
 * same way.
 */
package com.meizu.mzbasestationsafe.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.meizu.mzbasestationsafe.R;

import app.safe.NavigationBarHelper;
import app.safe.ThemeUtils;
import flyme.support.v7.app.ActionBar;

public class ShowLocationActivity extends flyme.support.v7.app.b_2 implements AMapLocationListener, AMap.OnMapClickListener{

    /**
     * Static, so only the first instance creates the HandlerThread and every later instance posts
     * to the same looper. markerThread is therefore set only in the instance that created it.
     */
    private static Looper markerLooper;
    private HandlerThread markerThread;
    /**
     * Renders a detached view to a bitmap. UNSPECIFIED measure specs let the view take its natural
     * size, layout places it at that size, and the drawing cache captures the result. Without the
     * measure and layout steps the view would have zero size.
     */
    public static Bitmap viewToBitmap(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        return view.getDrawingCache();
    }
    private MapView mapView = null;
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;
    private UiSettings uiSettings;
    private final static String TAG = "ShowLocationActivity";
    private Handler markerHandler;
    private Handler mainHandler;
    private ActionBar actionBar;
    private AMap map;
    private boolean actionBarVisible;
    /**
     * Set on the main thread by the first own-location MarkerRunnable. Once it is non-null, later
     * fixes move this marker instead of adding another.
     */
    private Marker myLocationMarker = null;
    private final class MarkerHandler extends Handler {
        public MarkerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            Log.i(TAG, "msg.what = " + msg.what + msg);
            // Message 1 starts location. Message 2 expects a LatLng in obj and the intercept count
            // in arg1; a message 2 with any other obj is dropped.
            switch (msg.what) {
                case 1://Location Manager
                    startLocation();
                    break;
                case 2:
                    if (msg.obj instanceof LatLng) {
                        LatLng latLng = (LatLng) msg.obj;
                        showInterceptMarker(latLng, msg.arg1);
                    }
                    break;
                default:
                    Log.i(TAG, "msg.what is illegal ! msg.what = " + msg.what);
                    break;
            }
        }
    }

    /**
     * Runs on the marker thread. The option and client are reused if they exist, and every call
     * reapplies the settings: high accuracy, a single latest fix, address lookup, and an HTTP
     * timeout of 20000. Results reach onLocationChanged because this activity is the listener.
     */
    private void startLocation() {
        Log.i(TAG, "initLocation begin ! " );
        if (locationOption == null)
            locationOption = new AMapLocationClientOption();
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        locationOption.setOnceLocation(true);
        locationOption.setOnceLocationLatest(true);
        locationOption.setNeedAddress(true);
        locationOption.setHttpTimeOut(20000);
        if (locationClient == null)
            locationClient = new AMapLocationClient(getApplicationContext());
        locationClient.setLocationListener(this);
        locationClient.setLocationOption(locationOption);
        locationClient.startLocation();
        Log.i(TAG, "initLocation end ! " );
    }

    private void applyIntent() {

        // The map and its settings are fetched only once. The click listener routes map taps to
        // onMapClick.
        if (map == null) {
            map = mapView.getMap();
            uiSettings = map.getUiSettings();
            map.setOnMapClickListener(this);
        }
        uiSettings.setMyLocationButtonEnabled(false);
        uiSettings.setZoomControlsEnabled(false);
        mapView.setVisibility(View.VISIBLE);
        Intent intent = getIntent();
        if (intent != null) {
            LatLng latLng = intent.getParcelableExtra("latlng");
            int interceptTimes = intent.getIntExtra("interceptTimes", 0);
            String locationStreet = intent.getStringExtra("locationStreet");
            Log.i(TAG, " interceptTimes = " + interceptTimes );
            if (locationStreet != null)
                actionBar.x(locationStreet);
            // A position with either coordinate exactly 0.0 is treated as missing, so no intercept
            // marker is drawn. A missing interceptTimes extra defaults to 0.
            if ((latLng != null) && (latLng.longitude != 0.0) && (latLng.latitude != 0.0)) {
                Log.i(TAG, " latlngs = " + latLng.toString());
                // Dropping any pending message 2 means only the newest intercept position is
                // rendered.
                if (markerHandler.hasMessages(2)) {
                    markerHandler.removeMessages(2);
                }
                Message msg = markerHandler.obtainMessage(2);
                msg.arg1 = interceptTimes;
                msg.obj = latLng;
                markerHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Called on the marker thread, so inflating the view and making the bitmap stay off the main
     * thread. Only the map change is posted to mainHandler.
     */
    public void showInterceptMarker(LatLng latLng, int interceptTimes) {
        Log.i(TAG, "ShowLocationActivity: render !");
        View view = getLayoutInflater().inflate(R.layout.custom_marker_info_window, null);
        TextView info = view.findViewById(R.id.text);
        String title = getString(R.string.intercept_times_title,String.valueOf(interceptTimes));
        if (title != null) {
            SpannableString spannableString = new SpannableString(title);
            // Colours the count inside the title, from index 3 to 3 plus its digit count. For 125,
            // which has 3 digits, characters 3 to 5 are coloured.
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.interceptTimes)), 3, (3 + String.valueOf(interceptTimes).length()), 0);
            info.setText(spannableString);
        } else {
            info.setText(title);
        }
        Bitmap bmp = viewToBitmap(view);
        BitmapDescriptor bitmapDesc = BitmapDescriptorFactory.fromBitmap(bmp);
        mainHandler.post(new MarkerRunnable(latLng, bitmapDesc,false));
    }


    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        if (getSupportActionBar() != null) {
            actionBar = getSupportActionBar();
            actionBar.r(true);
            actionBarVisible = true;
        }
        setContentView(R.layout.show_location);
        mapView = findViewById(R.id.map);
        if (mapView != null) {
            mapView.onCreate(saveInstanceState);
        }
        if (markerLooper == null) {
            markerThread = new HandlerThread("MarkerTask");
            markerThread.start();
            markerLooper = markerThread.getLooper();
        }

        markerHandler = new MarkerHandler(markerLooper);
        mainHandler = new Handler(getMainLooper());
        // applyIntent must run before message 1 is sent, because it assigns map, which the
        // MarkerRunnable posted from onLocationChanged uses.
        applyIntent();
        // Starts locating the phone for its own-location dot.
        markerHandler.sendEmptyMessage(1);

        NavigationBarHelper.applyNavigationBarStyle(getWindow());
        ThemeUtils.applyActionBarIcons(actionBar, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        if (locationClient != null)
            locationClient.onDestroy();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        Log.i(TAG, "ShowLocationActivity: onLocationChanged begin!" );
        BitmapDescriptor bitDesc = null;
        if (aMapLocation == null) return;
        // Error code 0 means a successful fix. Other codes are only logged, and nothing is drawn.
        if (aMapLocation.getErrorCode() == 0) {
            LatLng latLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
            if (myLocationMarker == null) {
                bitDesc = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_map_my_location_dot));
                mainHandler.post(new MarkerRunnable(latLng, bitDesc, true));
            } else {
                myLocationMarker.setPosition(latLng);
            }
            Log.i(TAG, " aMapLocation = " + aMapLocation.toString());
        } else {
            //显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。
            Log.i(TAG,"location Error, ErrCode:"
                    + aMapLocation.getErrorCode() + ", errInfo:"
                    + aMapLocation.getErrorInfo());
        }
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // Each tap flips actionBarVisible, calling j when it was true and A when it was false.
        // With no action bar, taps do nothing.
        if (actionBar != null) {
            if (actionBarVisible) {
                actionBar.j();
                actionBarVisible = false;
            } else {
                actionBar.A();
                actionBarVisible = true;
            }
        }
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home goes back. Every item, handled or not, returns true.
        switch (item.getItemId()){
            case android.R.id.home:{
                onBackPressed();
            }
            break;
            default:{

            }
            break;
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Location updates stop on pause, while the map view receives its pause callback.
        mapView.onPause();
        if (locationClient != null)
            locationClient.stopLocation();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }


    @Override
    protected void onStart() {
        super.onStart();
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Runs on the main thread through mainHandler. Each run moves the camera to its position at
     * zoom 16, so the marker added last decides the view. keepMarker is true only for the
     * own-location dot, whose Marker is stored.
     */
    class MarkerRunnable implements Runnable {
        LatLng position;
        BitmapDescriptor icon ;
        boolean keepMarker;
        public MarkerRunnable(LatLng position, BitmapDescriptor icon, boolean keepMarker) {
            this.position = position;
            this.icon = icon;
            this.keepMarker = keepMarker;
        }
        @Override
        public void run() {
            Log.i(TAG, "ShowLocationActivity: MarkerTaskResult run ! mLatLng = " + position);
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 16));
            if (keepMarker)
                myLocationMarker = map.addMarker(new MarkerOptions().position(position).icon(icon));
            else
                map.addMarker(new MarkerOptions().position(position).icon(icon));
        }
    }
}
