package com.meizu.mzbasestationsafe.db;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.meizu.mzbasestationsafe.MzBasestationSafeApp;

public class MzBasestationSafeProvider extends ContentProvider {
    public static final Uri CONTENT_URI = Uri.parse("content://interceptdata");

    private SQLiteOpenHelper dbHelper;
    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    protected static final int INTERCEPT_DATA = 0;
    protected static final int INTERCEPT_DATA_ID = 1;

    static {
        URI_MATCHER.addURI("interceptdata", null, INTERCEPT_DATA);
        URI_MATCHER.addURI("interceptdata", "#", INTERCEPT_DATA_ID);
    }

    private void notifyInterceptDataChanged(){
        ContentResolver cr = getContext().getContentResolver();
        cr.notifyChange(CONTENT_URI, null,true);
    }

    public int delete(Uri uri, String selection, String[] selectionArgs) {

        int match = URI_MATCHER.match(uri);
        if (match == INTERCEPT_DATA_ID) {
            String id = uri.getPathSegments().get(0);
            selection = DatabaseUtils.concatenateWhere(selection,"_id=" + id);
        }

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Any other URI, matching or not, deletes with the caller's selection unchanged.
        int deleteRows = db.delete("intercept_data", selection, selectionArgs);
        Log.i(MzBasestationSafeApp.TAG, "MzBasestationSafeProvider delete uri = " + uri + ", deleteRows = " + deleteRows);
        if (deleteRows > 0) {
            notifyInterceptDataChanged();
        }
        return deleteRows;
    }

    public String getType(Uri uri){
        return null;
    }

    public Uri insert(Uri uri, ContentValues values){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // The URI is not checked here; SQLiteDatabase.insert returns -1 when the row cannot be
        // inserted, and that value then becomes the last path segment.
        long rowId = db.insert("intercept_data", null, values);
        notifyInterceptDataChanged();
        return Uri.parse(CONTENT_URI+"/"+rowId);
    }

    public boolean onCreate() {
        dbHelper = DatabaseHelper.getInstance(getContext());
        return true;
    }

    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder){
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        String orderBy;
        int match = URI_MATCHER.match(uri);
        // Without a caller sort order, rows with the newest date come first.
        if(TextUtils.isEmpty(sortOrder)){
            orderBy = "date DESC";
        }else{
            orderBy = sortOrder;
        }
        switch (match) {
            case INTERCEPT_DATA:
                qb.setTables("intercept_data");
                break;
            // Single-row URIs are not supported for queries and return null, as do unmatched URIs.
            default:
                Log.e(MzBasestationSafeApp.TAG, "Invalid request: " + uri);
                return null;
        }
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        Cursor cursor = qb.query(db, projection, selection, selectionArgs, null, null, orderBy);

        if (cursor != null) {
            // Tell the cursor what uri to watch, so it knows when its source data changes
            cursor.setNotificationUri(getContext().getContentResolver(), CONTENT_URI);
        }
        return cursor;
    }

    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs){
        int match = URI_MATCHER.match(uri);
        if (match == INTERCEPT_DATA_ID) {
            String id = uri.getPathSegments().get(0);
            selection = DatabaseUtils.concatenateWhere(selection,"_id = " + id);
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count = db.update("intercept_data", values, selection, selectionArgs);
        // Observers are notified only when at least one row changed.
        if (count > 0) {
            notifyInterceptDataChanged();
        }
        return count;
    }
}
