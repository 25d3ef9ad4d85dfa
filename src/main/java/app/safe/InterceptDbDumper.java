/*
 * Writes every row of the intercept records content provider to the debug log, one line per row,
 * in ascending _id order. It queries a fixed column list and reads each value by its position in
 * that list, so the array order and the getter indices must change together. Any failure during
 * the query or the loop is logged and swallowed, and the cursor is closed in every case.
 */
package app.safe;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.meizu.mzbasestationsafe.db.MzBasestationSafeProvider;

public class InterceptDbDumper {

    /**
     * The array positions are the indices dumpDatabase reads: _id is 0, date is 8, latitude is 20
     * and longitude is 21. Inserting or reordering a name shifts every later index and makes those
     * getters read the wrong column.
     */
    private static final String[] PROJECTION = new String[] {
            "_id",
            "rlac",
            "rcid",
            "plac",
            "pcid",
            "sms_pdu",
            "call_number",
            "pseudo_cnf",
            "date",
            "first_date",
            "intercept_time",
            "flag",
            "location_info",
            "imsi",
            "operator",
            "uploaded",
            "arfcn",
            "bsic",
            "location_city",
            "location_street",
            "latitude",
            "longitude"
    };

    public static void dumpDatabase(Context context) {
        Log.d("MzBasestationSafeApp", "DUMP DATABASE");
        ContentResolver cr = context.getContentResolver();
        // The cursor is declared outside the try block so that finally can close it even when the
        // loop throws.
        Cursor cursor = null;
        try {
            cursor = cr.query(MzBasestationSafeProvider.CONTENT_URI, PROJECTION, null, null,
                    "_id ASC");

            // ContentResolver.query can return null, and this check turns that case into an empty
            // dump instead of an exception.
            while (cursor != null && cursor.moveToNext()) {
                StringBuilder builder = new StringBuilder();
                // Each getter's type follows the column: ints for _id, intercept_time, flag and
                // uploaded; longs for date and first_date; doubles for the coordinates; strings
                // for the rest.
                builder.append("_ID : ").append(cursor.getInt(0))
                    .append(" - RLAC : ").append(cursor.getString(1))
                    .append(" - RCID : ").append(cursor.getString(2))
                    .append(" - RCID : ").append(cursor.getString(2))
                    .append(" - PLAC : ").append(cursor.getString(3))
                    .append("- PCID : ").append(cursor.getString(4))
                    .append(" - SMS_PDU : ").append(cursor.getString(5))
                    .append(" - CALL_NUMBER : ").append(cursor.getString(6))
                    .append(" - PSEUDO_CNF : ").append(cursor.getString(7))
                    .append(" - DATE : ").append(cursor.getLong(8))
                    .append(" - FIRST_DATE : ").append(cursor.getLong(9))
                    .append(" - INTERCEPT_TIME : ").append(cursor.getInt(10))
                    .append(" - FLAG : ").append(cursor.getInt(11))
                    .append(" - LOCATION_INFO : ").append(cursor.getString(12))
                    .append(" - IMSI : ").append(cursor.getString(13))
                    .append(" - OPERATOR : ").append(cursor.getString(14))
                    .append(" - UPLOADED : ").append(cursor.getInt(15))
                    .append(" - ARFCN : ").append(cursor.getString(16))
                    .append(" - BSIC : ").append(cursor.getString(17))
                    .append(" - LOCATION_CITY : ").append(cursor.getString(18))
                    .append(" - LOCATION_STREET : ").append(cursor.getString(19))
                    .append(" - LATITUDE : ").append(cursor.getDouble(20))
                    .append(" - LONGITUDE : ").append(cursor.getDouble(21));
                Log.d("MzBasestationSafeApp", builder.toString());
            }
        } catch (Exception e) {
            // An exception stops the dump at the current row, but rows already written to the log
            // stay there.
            Log.e("MzBasestationSafeApp", "Throw Exception", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
