/*
 * Turns a server reply about uploaded intercept records into updates of the local interceptdata
 * provider. On request, it also removes uploaded rows that still have no location. Callers use the
 * two static starters, which build an intent with an action and start the service in the
 * foreground. onCreate posts the foreground notification, and onHandleIntent, running on the
 * IntentService worker thread one intent at a time, routes each intent by action to the reply or
 * removal handler. The two handlers share the NotifyPrefs need-upload flag: processing a valid
 * reply clears it, and removal runs only while it is cleared.
 */
package com.meizu.mzbasestationsafe.utils;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.meizu.mzbasestationsafe.MzBasestationSafeApp;
import com.meizu.mzbasestationsafe.R;
import com.meizu.mzbasestationsafe.db.MzBasestationSafeProvider;

import upload.RecordUploader;

import app.safe.NotificationHelper;
import app.safe.NotifyPrefs;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BackgroundWorkerService extends IntentService {



    /**
     * The action string picks the handler in onHandleIntent; an intent with any other action is
     * ignored.
     */
    private static final String ACTION_PROCESS_RESPONSE
            = "com.meizu.mzbasestationsafe.utils.action.PROCESS_RESPONSE";
    private static final String ACTION_REMOVE_MSG
            = "com.meizu.mzbasestationsafe.utils.action.REMOVE_MSG";

    /**
     * Carries the raw reply text; when it is missing, getStringExtra yields null and
     * handleProcessResponse does nothing.
     */
    private static final String EXTRA_RESPONSE = "com.meizu.mzbasestationsafe.utils.extra.RESPONSE";

    private static final String TAG = "MzBasestationSafeApp";

    public BackgroundWorkerService() {
        super("BackgroundWorkerService");
    }


    /**
     * Uses the application instance as context, so it can be called without a Context.
     * startForegroundService obliges the service to call startForeground soon after it starts,
     * which onCreate does.
     */
    public static void startProcessResponse(String response) {
        Context context = MzBasestationSafeApp.getInstance();
        Intent intent = new Intent(context, BackgroundWorkerService.class);
        intent.setAction(ACTION_PROCESS_RESPONSE);
        intent.putExtra(EXTRA_RESPONSE, response);
        context.startForegroundService(intent);
    }

    /**
     * Same start path as startProcessResponse, but with no extra; whether rows are deleted is
     * decided later from the need-upload flag.
     */
    public static void startRemoveMsg() {
        Context context = MzBasestationSafeApp.getInstance();
        Intent intent = new Intent(context, BackgroundWorkerService.class);
        intent.setAction(ACTION_REMOVE_MSG);
        context.startForegroundService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        NotificationManager notificationManager =(NotificationManager)getSystemService(NOTIFICATION_SERVICE);

        if(notificationManager !=null) {
            // The channel has importance none, so the notification needed for foreground status is
            // not shown to the user. Calling createNotificationChannel again with the same id does
            // not add a second channel.
            String id = "base_station";
            CharSequence channelName = getResources().getString(R.string.channel_name_background);
            int importance = NotificationManager.IMPORTANCE_NONE;

            NotificationChannel notificationChannel = new NotificationChannel(id, channelName, importance);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            notificationManager.createNotificationChannel(notificationChannel);


            Notification notification = new Notification.Builder(getApplicationContext(),id).build();
            startForeground(1,notification);
        }

    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            MzBasestationSafeApp application = MzBasestationSafeApp.getInstance();
            Log.i(TAG, "action = " +action);

            if (ACTION_PROCESS_RESPONSE.equals(action)) {
                final String response = intent.getStringExtra(EXTRA_RESPONSE);
                handleProcessResponse(application, response);
            } else if (ACTION_REMOVE_MSG.equals(action)) {
                handleRemoveMsg(application);
            }
        }
    }

    private void handleProcessResponse(Context context, String response) {
        if(response != null) {
            try {
                Log.i(TAG, "response = " + response);
                JSONObject responseJsonObject =  RecordUploader.parseJsonObject(response);
                String msg = RecordUploader.getJsonString(responseJsonObject,"msg");
                String status = RecordUploader.getJsonString(responseJsonObject,"status");
                // A status other than "1" returns before the flag is cleared, so handleRemoveMsg
                // will still skip deletion.
                if(!"1".equals(status)){
                    Log.i(TAG,"response status is invalid , don't need parse !");
                    return ;
                }
                JSONArray jsonArray = RecordUploader.parseJsonArray(msg);

                if(jsonArray!=null && jsonArray.length()>0) {
                    ContentResolver resolver = context.getContentResolver();
                    ArrayList<ContentProviderOperation> opt = new ArrayList<ContentProviderOperation>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject resultJsonObject = jsonArray.getJSONObject(i);
                        final String latlng = RecordUploader.getJsonString(resultJsonObject,"latlng");
                        final String idStr = RecordUploader.getJsonString(resultJsonObject,"id");
                        // Records without an id cannot be addressed, so they get no operation.
                        if (TextUtils.isEmpty(idStr)) {
                            Log.i(TAG, "handleActionProcessResponse return jsonArray id is empty !");
                            continue;
                        }
                        ContentValues values = new ContentValues();

                        // An empty latlng or the value "NONE" means the server could not locate
                        // the record either, so the row is deleted.
                        if (!TextUtils.isEmpty(latlng) && !latlng.equals("NONE")) {

                            String position = RecordUploader.getJsonString(resultJsonObject,"position");
                            String[] latlngParts;
                            double longitude = 0.0d;
                            double latitude = 0.0d;
                            String city = "unknow";
                            String street = "unknow";

                            // The first value is taken as longitude and the second as latitude.
                            // For example, "116.4,39.9" gives longitude 116.4 and latitude 39.9.
                            // Any other number of parts keeps both at 0.0.
                            if ((latlngParts = latlng.split(",")) != null && latlngParts.length == 2) {
                                longitude = Double.valueOf(latlngParts[0]);
                                latitude = Double.valueOf(latlngParts[1]);
                            }

                            // The first three whitespace-separated words form the city, and the
                            // rest, with whitespace removed, forms the street. For example, "A B C
                            // D E" gives positionTrim "ABCDE", city "ABC" and street "DE". With
                            // fewer than three words, city and street stay "unknow" while
                            // location_info still gets the trimmed text.
                            String[] positionParts = position.split("\\s+");
                            String positionTrim = position.replaceAll("\\s+", "");
                            if (positionParts.length >= 3) {
                                city = positionParts[0] + positionParts[1] + positionParts[2];
                                street = positionTrim.substring(city.length());
                            }

                            values.put("location_info", positionTrim);
                            values.put("location_city", city);
                            values.put("location_street", street);
                            values.put("latitude", latitude);
                            values.put("longitude", longitude);
                            // Marks the row as answered by the server; handleRemoveMsg only
                            // deletes rows with uploaded=1.
                            values.put("uploaded", 1);


                            opt.add(ContentProviderOperation.newUpdate(Uri.parse("content://interceptdata/" + idStr))
                                .withValues(values)
                                .build());
                            // Called for each located record, before the batch is applied.
                            NotificationHelper.notifyIfNeeded(context);
                            Log.i(TAG, "resultJsonObject = " + resultJsonObject + ",  latLng = " + latlng + ", id = " + idStr
                                    + ", longitude = " + longitude + ", latitude = " + latitude
                                    + ", position = " + position + ", positionTrim = " + positionTrim
                                    + ", city = " + city + ", street = " + street);

                        } else {
                            opt.add(ContentProviderOperation.newDelete(Uri.parse("content://interceptdata/" + idStr))
                                .build());
                            Log.i(TAG, "handleActionProcessResponse return latLng is invalid, id = " + idStr
                                    + ", the server also failed to locate !");
                        }
                    }
                    // All collected operations are applied together under the interceptdata
                    // authority; nothing is written before this point.
                    ContentProviderResult[] resultArr = resolver.applyBatch("interceptdata",opt);
                    Log.i(TAG, "handleActionProcessResponse applyBatch result.length = " + resultArr.length);
                }else{
                    Log.i(TAG, "handleActionProcessResponse return jsonArray msg is empty !");
                }
                // Reached both after the batch and when the array is empty, but not after an early
                // return or an exception.
                NotifyPrefs.setNeedUpload(context,false);
            } catch (Exception e) {
                Log.e(TAG, "[BackgroundWorkerService] handleActionProcessResponse happen Exception ! ", e);
            }
        }

    }


    /**
     * Deletes only rows already marked uploaded whose location_info is "unknow" or empty, and only
     * while the need-upload flag is false. reportIntercept in InterceptDataReceiverService sets
     * the flag to true before each upload, so rows still waiting for a reply are kept.
     */
    private void handleRemoveMsg(Context context) {
        boolean needUpload = NotifyPrefs.isNeedUpload(context);
        Log.d(TAG, "handleActionRemoveMsg needUpload : " + needUpload);
        if (!needUpload) {
            try {
                int count = context.getContentResolver().delete(MzBasestationSafeProvider.CONTENT_URI,
                        "(location_info=? OR location_info=?) AND uploaded=?",
                        new String[]{"unknow", "", "1"});
                Log.i(TAG, "[BackgroundWorkerService] handleActionRemoveMsg count = " + count);
            } catch (Exception e) {
                Log.e(TAG, "[BackgroundWorkerService] handleActionRemoveMsg happen Exception ! ", e);
            }
        }
    }

}
