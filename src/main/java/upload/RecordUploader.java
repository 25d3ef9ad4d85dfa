package upload;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.meizu.mzbasestationsafe.db.MzBasestationSafeProvider;
import com.meizu.mzbasestationsafe.utils.BackgroundWorkerService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.safe.Md5Utils;
import app.safe.TelephonyUtils;

/**
 * Sends the records not yet uploaded to the locating server and hands its reply to
 * BackgroundWorkerService. Callers run it off the main thread.
 */
public class RecordUploader {

    private static final String TAG = "MzBasestationSafeApp";

    /**
     * The locating server's address is this one setting: the system property
     * "locating.server.url", defaulting to a server on this machine.
     */
    public static final String SERVER_URL_PROPERTY = "locating.server.url";
    private static final String DEFAULT_SERVER_URL = "http://127.0.0.1:8080/locate";

    private static final int TIMEOUT_MS = 20000;

    /**
     * Columns sent for each record, under these names; the server answers each by its _id.
     */
    private static final String[] FIELDS = new String[]{
            "_id", "plac", "pcid", "rlac", "rcid", "arfcn", "bsic", "imsi", "operator", "flag", "date"
    };

    /**
     * Request: {"imei":..., "sign":..., "records":[{"_id":"3","plac":"4660",...}, ...]}, every
     * field as a string. A failure is only logged, so the need-upload flag stays set.
     */
    public static void uploadPendingRecords(Context context) {
        Cursor cursor = null;
        HttpURLConnection connection = null;
        try {
            cursor = context.getContentResolver().query(MzBasestationSafeProvider.CONTENT_URI,
                    FIELDS, "uploaded=?", new String[]{"0"}, "_id");
            if (cursor == null || cursor.getCount() == 0) {
                Log.i(TAG, "RecordUploader: no record to upload");
                return;
            }
            JSONArray records = new JSONArray();
            while (cursor.moveToNext()) {
                JSONObject record = new JSONObject();
                for (int i = 0; i < FIELDS.length; i++) {
                    record.put(FIELDS[i], cursor.getString(i));
                }
                records.put(record);
            }
            String imei = TelephonyUtils.getImei();
            JSONObject request = new JSONObject();
            request.put("imei", imei);
            request.put("sign", Md5Utils.signWithTimestamp(imei));
            request.put("records", records);

            String serverUrl = System.getProperty(SERVER_URL_PROPERTY, DEFAULT_SERVER_URL);
            Log.i(TAG, "RecordUploader: upload " + records.length() + " records to " + serverUrl);
            connection = (HttpURLConnection) new URL(serverUrl).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(request.toString().getBytes("UTF-8"));
            out.close();

            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                Log.e(TAG, "RecordUploader: server answered " + code);
                return;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                reply.write(buffer, 0, n);
            }
            in.close();
            BackgroundWorkerService.startProcessResponse(reply.toString("UTF-8"));
        } catch (Exception e) {
            Log.e(TAG, "RecordUploader: upload failed", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Returns null when the text is not a JSON object.
     */
    public static JSONObject parseJsonObject(String json) {
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            Log.e(TAG, "RecordUploader: not a JSON object: " + json, e);
            return null;
        }
    }

    /**
     * Like optString: "" when the object or the key is missing.
     */
    public static String getJsonString(JSONObject object, String key) {
        return object == null ? "" : object.optString(key);
    }

    /**
     * Returns null when the text is empty or not a JSON array.
     */
    public static JSONArray parseJsonArray(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new JSONArray(json);
        } catch (JSONException e) {
            Log.e(TAG, "RecordUploader: not a JSON array: " + json, e);
            return null;
        }
    }
}
