/*
 * Owns the SQLite file mzbasestationsafe.db with its single intercept_data table, handed out as a
 * process-wide singleton to the content provider in the same package. onCreate builds the full
 * version-2 schema directly, while onUpgrade moves a version-1 database forward by adding the four
 * location columns inside a transaction.
 */
package com.meizu.mzbasestationsafe.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public final class DatabaseHelper extends SQLiteOpenHelper{

    private static final String DATABASE_NAME="mzbasestationsafe.db";
    /**
     * Raising this triggers onUpgrade on existing installs, and onUpgrade only handles the step
     * from 1 to 2.
     */
    private static final int DATABASE_VERSION=2;

    private static DatabaseHelper instance;

    private static final String TAG = "DatabaseHelper";

    /**
     * Synchronized so concurrent first callers share one helper; the context given on the first
     * call is the one kept.
     */
    static synchronized DatabaseHelper getInstance(Context context){
        if (instance == null) {
            instance = new DatabaseHelper(context);
        }
        return instance;
    }

    private DatabaseHelper(Context context){
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    private void createTable(SQLiteDatabase db) {
        // IF NOT EXISTS makes repeated creation harmless; the last four columns are the same ones
        // upgradeToVersion2 adds, so fresh and upgraded databases end with the same columns.
        String createInterceptDataStr = "CREATE TABLE IF NOT EXISTS intercept_data"
                + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "rlac TEXT,"
                + "rcid TEXT,"
                + "plac TEXT,"
                + "pcid TEXT,"
                + "sms_pdu TEXT,"
                + "call_number TEXT,"
                + "pseudo_cnf TEXT,"
                + "date INTEGER,"
                + "first_date INTEGER,"
                + "intercept_time INTEGER,"
                + "flag INTEGER,"
                + "location_info TEXT,"
                + "imsi TEXT,"
                + "operator TEXT,"
                + "uploaded INTEGER,"
                + "arfcn TEXT,"
                + "bsic TEXT,"
                + "location_city TEXT,"
                + "location_street TEXT,"
                + "latitude Double,"
                + "longitude Double);";
        db.execSQL(createInterceptDataStr);

    }

    public void onCreate(SQLiteDatabase db){
        createTable(db);
    }

    private void upgradeToVersion2(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE intercept_data ADD COLUMN location_city TEXT");
        db.execSQL("ALTER TABLE intercept_data ADD COLUMN location_street TEXT");
        db.execSQL("ALTER TABLE intercept_data ADD COLUMN latitude Double");
        db.execSQL("ALTER TABLE intercept_data ADD COLUMN longitude Double");
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){
        Log.w(TAG, "Upgrading database from version " + oldVersion + " to " + newVersion + ".");

        if(oldVersion == 1){
            if (newVersion <= 1) {
                return;
            }
            // All four ALTER statements commit together or not at all; if the third one fails, the
            // first two are rolled back.
            db.beginTransaction();
            try {
                upgradeToVersion2(db);
                db.setTransactionSuccessful();
                return;
            } catch (Throwable ex) {
                Log.e(TAG, ex.getMessage(), ex);
                // Rethrown so the database stays at version 1 and the upgrade is tried again.
                throw ex;
            } finally {
                db.endTransaction();
            }
        }
        // Reached for any oldVersion other than 1; the error is logged and the schema is left as
        // it is.
        Log.e(TAG, "error upgrading the database to version  " + newVersion);
    }

}
