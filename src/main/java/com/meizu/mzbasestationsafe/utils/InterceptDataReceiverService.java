/*
 * Saves each incoming intercept report, delivered as intent extras, into the interceptdata
 * provider together with a one-shot location fix, then starts an upload. onStartCommand posts each
 * intent to a handler on a background HandlerThread. The handler tags the intent with its start
 * id, queues it in pendingIntents and starts the AMap location client. When a fix arrives, the
 * listener drains the whole queue: it adds the fix to each intent, calls saveInterceptData and
 * releases the wake lock held for that start id. saveInterceptData either raises the count of a
 * matching stored row or inserts a new one, then sets the need-upload flag and triggers the
 * uploader.
 */
package com.meizu.mzbasestationsafe.utils;

import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.meizu.mzbasestationsafe.InterceptDataReceiver;
import com.meizu.mzbasestationsafe.db.MzBasestationSafeProvider;

import app.safe.NotificationHelper;
import app.safe.NotifyPrefs;
import app.safe.TelephonyUtils;
import upload.RecordUploader;

import java.util.ArrayDeque;

/**
 * Use Amap location to locate
 */
public class InterceptDataReceiverService extends Service {

    private final static String TAG = "MzBasestationSafeApp";


    private Looper looper;
    private ServiceHandler handler;

    /**
     * The intent being handled; it is written both by the handler and by the location listener,
     * which reuses it as its loop variable.
     */
    private Intent currentIntent;
    /**
     * Intents waiting for the next fix; several start commands that arrive before one fix all
     * receive that same fix.
     */
    private final ArrayDeque<Intent> pendingIntents = new ArrayDeque<>();

    /**
     * Created lazily in initAMapLocation and cleared in stopAMapLocation, so a client exists only
     * from the first queued intent until onDestroy.
     */
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;


    @Override
    public void onCreate() {
        // A background-priority thread; start commands are handled one after another, in order, on
        // its looper.
        HandlerThread thread = new HandlerThread(InterceptDataReceiverService.class.getSimpleName(),
                Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        looper = thread.getLooper();
        handler = new ServiceHandler(looper);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Null intents are logged and ignored.
        if (intent == null) {
            Log.i(TAG, "InterceptDataReceiverService intent is null !");
            return START_NOT_STICKY;
        }
        // startId travels in arg1 so the handler can stamp it into the intent's extras.
        Message msg = handler.obtainMessage();
        msg.arg1 = startId;
        msg.obj = intent;
        handler.sendMessage(msg);

        // Don't restart this service if it is unexpectedly exit.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "InterceptDataReceiverService: onDestroy ! ");
        stopAMapLocation();
        // Quitting the looper ends the handler thread and discards any messages still waiting in
        // it.
        looper.quit();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private final class ServiceHandler extends Handler {
        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            int startId = msg.arg1;
            Log.i(TAG, "InterceptDataReceiverService: handleMessage serviceId = " + startId);
            Intent intent = (Intent) msg.obj;
            if (intent != null) {
                // Intents wait in pendingIntents until the next location callback, which saves
                // each of them with its fix and releases its wake lock.
                currentIntent = intent;
                Bundle bundle = currentIntent.getExtras();
                // SERVICE_ID is read back when releasing the wake lock.
                bundle.putInt("SERVICE_ID", startId);
                currentIntent.putExtras(bundle);
                pendingIntents.add(currentIntent);
                // Every queued intent triggers a new location request, reusing the existing client
                // when there is one.
                initAMapLocation(getApplicationContext());
            }
        }
    }

    private AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            Log.i(TAG, "InterceptDataReceiverService: onLocationChanged !");
            // Polling until the queue is empty handles every intent queued so far with this single
            // fix; when the loop ends, currentIntent is null.
            while ((currentIntent = pendingIntents.poll()) != null) {
                Bundle bundle = currentIntent.getExtras();
                final int serviceId = bundle.getInt("SERVICE_ID");
                try {
                    // When aMapLocation itself is null, the intent is not saved, but its wake lock
                    // is still released in finally.
                    if (aMapLocation != null) {
                        // Error code 0 means a usable fix. Otherwise the intent is saved without
                        // location extras, so saveInterceptData sees a null LOCATION_ADDRESS and
                        // matches rows by cell ids.
                        if (aMapLocation.getErrorCode() == 0) {
                            bundle.putString("LOCATION_ADDRESS", aMapLocation.getAddress());
                            // City joins province, city and district with no separator; street
                            // joins street, street number and AOI name in the same way.
                            bundle.putString("LOCATION_CITY", aMapLocation.getProvince() + aMapLocation.getCity() + aMapLocation.getDistrict());
                            bundle.putString("LOCATION_STREET", aMapLocation.getStreet() + aMapLocation.getStreetNum() + aMapLocation.getAoiName());
                            bundle.putDouble("LATITUDE", aMapLocation.getLatitude());
                            bundle.putDouble("LONGITUDE", aMapLocation.getLongitude());
                            currentIntent.putExtras(bundle);
                            Log.i(TAG, " aMapLocation = " + aMapLocation.toString() + ", bundle = " + bundle);
                        } else {
                            Log.e(TAG, "location Error, ErrCode:"
                                    + aMapLocation.getErrorCode() + ", errInfo:"
                                    + aMapLocation.getErrorInfo());
                        }
                        saveInterceptData(getApplicationContext(), currentIntent);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "InterceptDataReceiverService: onLocationChanged happen exception !", e);
                } finally {
                    // Runs for every dequeued intent, even when saving threw.
                    InterceptDataReceiver.releaseWakeLock(InterceptDataReceiverService.this, serviceId);
                }
            }
        }
    };

    /**
     * Re-applies the options on every call: high accuracy, a single fix that prefers the latest
     * result, address lookup, and a 20000 ms HTTP timeout. Because the mode is one-shot, each
     * start asks for one fix, and its callback drains the queue.
     */
    private void initAMapLocation(Context context) {
        Log.i(TAG, "InterceptDataReceiverService: initAMapLocation ! ");
        if (locationOption == null) {
            locationOption = new AMapLocationClientOption();
        }
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        locationOption.setOnceLocation(true);
        locationOption.setOnceLocationLatest(true);
        locationOption.setNeedAddress(true);
        locationOption.setHttpTimeOut(20000);

        if (locationClient == null) {
            locationClient = new AMapLocationClient(context);
        }
        locationClient.setLocationListener(locationListener);
        locationClient.setLocationOption(locationOption);
        locationClient.startLocation();
        Log.i(TAG, "InterceptDataReceiverService: LocationClient startLocation !");
    }

    /**
     * Nulls both fields so that a later initAMapLocation builds a fresh client and option.
     */
    private void stopAMapLocation() {
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationOption = null;
            locationClient = null;
        }
    }

    /**
     * Sets the need-upload flag before starting the upload. handleProcessResponse in
     * BackgroundWorkerService clears the flag after processing a valid server reply, and
     * handleRemoveMsg skips deletion while the flag is set.
     */
    private void reportIntercept(Context context) {
        NotifyPrefs.setNeedUpload(context, true);
        RecordUploader.uploadPendingRecords(context);
    }

    /**
     * The order matters: the cursor reads index 0 as the row id, 1 as intercept_time, 2 as city
     * and 3 as street.
     */
    private final String[] columns = new String[]{
            "_id",
            "intercept_time",
            "location_city",
            "location_street"
    };

    /**
     * Stores one report: it finds the newest row for the same place and increments its count, or
     * inserts a new row when none matches. It then calls reportIntercept, unless it returned early
     * or an exception other than SQLException escaped.
     */
    private void saveInterceptData(Context context, Intent data){
        Bundle bundle = data.getExtras();
        if(bundle != null){
            Log.i(TAG, "bundle = " + bundle.toString());
            final int serviceId = bundle.getInt("SERVICE_ID");
            int slotId = bundle.getInt("SLOT_ID", 0);
            final String imsi = bundle.getString("PIMSI");
            long subId = TelephonyUtils.getSubId(slotId);
            // Without an IMSI, nothing is stored and no upload starts.
            if(TextUtils.isEmpty(imsi)){
                Log.d(TAG,"slotid is "+slotId+", imsi is null!!!");
                return;
            }
            // FLAG defaults to 2 and SLOT_ID to 0. The other int and double extras default to 0
            // when absent, so missing cell ids are stored and matched as 0.
            int flag = bundle.getInt("FLAG",2);
            String smspdu = bundle.getString("SMS_PDU");//short message ;
            String callNumber = bundle.getString("CALL_NUMBER");//paging message ;
            String pseudoCnf = bundle.getString("PSEUDO_CNF");
            int plac = bundle.getInt("PLAC");
            int pcid = bundle.getInt("PCID");
            int rlac = bundle.getInt("RLAC");
            int rcid = bundle.getInt("RCID");
            int arfcn = bundle.getInt("PSEUDO_ARFCN");
            int bsic = bundle.getInt("PSEUDO_BSIC");
            final String operator = TelephonyUtils.getNetworkOperator(context, subId);

            String locationAddress =bundle.getString("LOCATION_ADDRESS");
            String locationCity = bundle.getString("LOCATION_CITY");
            String locationStreet = bundle.getString("LOCATION_STREET");
            double locationLatitude = bundle.getDouble("LATITUDE");
            double locationLongitude = bundle.getDouble("LONGITUDE");

            Log.i(TAG, "FLAG :"+flag+",  plac : "+plac+", pcid : "+pcid+", rlac : "+rlac+", rcid : "+rcid+
                    ", smspdu : "+smspdu+", callNumber : "+callNumber+", pseudoCnf : "+pseudoCnf +
                    ", locationAddress : " + locationAddress + ", locationLatitude : " + locationLatitude +
                    ", locationLongitude : " + locationLongitude + ", slotId : " + slotId +
                    ", imsi : " + imsi+", arfcn : " + arfcn + ", bsic: " + bsic + ", serviceId = " + serviceId);
            boolean updateFlag = false;
            Cursor cursor = null;
            try {
                // With an address, a match is any row with the same city and street strings;
                // without one, any row with the same rlac and rcid. Sorting by "_id desc" puts the
                // newest matching row first, and only that row is changed.
                if(locationAddress !=null) {
                    cursor = context.getContentResolver().query(
                            MzBasestationSafeProvider.CONTENT_URI,
                            columns,
                            "location_city=? AND location_street=?",
                            new String[] {locationCity, locationStreet},
                            "_id desc");
                }else{
                    cursor = context.getContentResolver().query(
                            MzBasestationSafeProvider.CONTENT_URI,
                            columns,
                            "rlac=? AND rcid=?",
                            new String[] {String.valueOf(rlac),String.valueOf(rcid)},
                            "_id desc");
                }

                if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                    int id = cursor.getInt(0);
                    // For example, a row stored with intercept_time 3 is updated to 4.
                    int interceptTime = cursor.getInt(1);
                    String city = cursor.getString(2);
                    String street = cursor.getString(3);
                    Log.d(TAG, "locationAddress = " + locationAddress + ", cursor.getCount() = " + cursor.getCount());
                    ContentValues updateValues = new ContentValues();
                    updateValues.put("date", System.currentTimeMillis());
                    // An existing row keeps its first_date, gets a fresh date, and has its
                    // intercept_time increased by one.
                    updateValues.put("intercept_time", interceptTime + 1 );
                    int updateCount = context.getContentResolver().update(Uri.parse("content://interceptdata/" + id),
                            updateValues,null,null);
                    if (updateCount > 0) {
                        // On this path the notification depends on the stored row's city and
                        // street, which insertion sets to "unknow" when the fix had no location.
                        if (!("unknow".equals(street) ||
                                "unknow".equals(city))) {
                            NotificationHelper.notifyIfNeeded(context);
                        }
                    }
                    Log.d(TAG,"update intercept_time end !");
                    updateFlag = true;
                }
                Log.d(TAG, "updateFlag : " + updateFlag);
                if (!updateFlag) {
                    long now = System.currentTimeMillis();
                    ContentValues values = new ContentValues();
                    values.put("flag",flag);
                    values.put("plac",plac);
                    values.put("pcid",pcid);
                    values.put("rlac",rlac);
                    values.put("rcid",rcid);
                    values.put("sms_pdu",smspdu);
                    values.put("call_number",callNumber);
                    values.put("pseudo_cnf",pseudoCnf);
                    values.put("date", now);
                    values.put("first_date",now);
                    values.put("intercept_time", 1);
                    // Empty or missing location values are stored as "unknow", the marker that the
                    // update path and handleRemoveMsg test for. uploaded starts at 0, and
                    // BackgroundWorkerService sets it to 1 after a server reply.
                    values.put("location_info", TextUtils.isEmpty(locationAddress) ? "unknow" : locationAddress);
                    values.put("location_city", TextUtils.isEmpty(locationCity) ? "unknow" : locationCity);
                    values.put("location_street", TextUtils.isEmpty(locationStreet) ? "unknow" : locationStreet);
                    values.put("imsi", imsi);
                    values.put("operator", operator);
                    values.put("uploaded", 0);
                    values.put("arfcn", arfcn);
                    values.put("bsic", bsic);
                    values.put("latitude",locationLatitude);
                    values.put("longitude",locationLongitude);

                    context.getContentResolver().insert(MzBasestationSafeProvider.CONTENT_URI, values);
                    // Here the notification depends on this report's own location text rather than
                    // on stored values.
                    if (!(TextUtils.isEmpty(locationCity)|| TextUtils.isEmpty(locationStreet))) {
                        NotificationHelper.notifyIfNeeded(context);
                    }
                    Log.d(TAG, "insert success");
                }
            }catch (SQLException e){
                Log.e(TAG,"saveReceiveInterceptDataAndReport SQLException : ", e);
            }finally {
                if(cursor!=null){
                    cursor.close();
                }
            }
            //need to upload
            reportIntercept(context);
        }else{
            Log.d(TAG,"bundle is null");
        }
    }
}
