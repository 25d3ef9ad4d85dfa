// Stand-in for the AMap location SDK's client: answers from LocationManager's last fix and Geocoder's address.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.List;

public class AMapLocationClient {
    private static final String TAG = "AMapLocationClient";
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private final Context context;
    /** One per client, so a test can reach its shadow. */
    final Geocoder geocoder;
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private Handler handler;
    private Runnable pending;

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
        this.geocoder = new Geocoder(this.context);
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    /**
     * Takes one fix and delivers it on the calling thread's looper (the main looper when the
     * caller has none).
     */
    public synchronized void startLocation() {
        stopLocation();
        Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        handler = new Handler(looper);
        pending = new Runnable() {
            @Override
            public void run() {
                synchronized (AMapLocationClient.this) {
                    if (pending != this) {
                        return;
                    }
                    pending = null;
                }
                AMapLocationListener l = listener;
                if (l != null) {
                    l.onLocationChanged(locate());
                }
            }
        };
        handler.post(pending);
    }

    public synchronized void stopLocation() {
        if (pending != null) {
            handler.removeCallbacks(pending);
            pending = null;
        }
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    /**
     * Reads only the last known fix, tried on GPS first and then network, and never requests a new
     * one. It ignores every option except the address setting, unlike the AMap client, which
     * actively locates and repeats at the option's interval unless told to locate once.
     */
    private AMapLocation locate() {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location fix = null;
        for (String provider : PROVIDERS) {
            try {
                fix = lm.getLastKnownLocation(provider);
            } catch (SecurityException | IllegalArgumentException e) {
                Log.w(TAG, "no fix from " + provider + ": " + e);
            }
            if (fix != null) {
                break;
            }
        }
        if (fix == null) {
            AMapLocation none = new AMapLocation("lbs");
            none.errorCode = 12;
            none.errorInfo = "no last known location from the GPS or network provider";
            return none;
        }
        AMapLocation result = new AMapLocation(fix);
        if (option.isNeedAddress()) {
            try {
                List<Address> list = geocoder.getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
                if (list != null && !list.isEmpty()) {
                    Address a = list.get(0);
                    result.address = a.getAddressLine(0);
                    result.province = orEmpty(a.getAdminArea());
                    result.city = orEmpty(a.getLocality());
                    result.district = orEmpty(a.getSubLocality());
                    result.street = orEmpty(a.getThoroughfare());
                    result.streetNum = orEmpty(a.getSubThoroughfare());
                    result.aoiName = orEmpty(a.getFeatureName());
                }
            } catch (Exception e) {
                Log.w(TAG, "geocoding failed: " + e);
            }
        }
        return result;
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }
}
