/*
 * Tests the intercept_data provider's URI handling and its upgrade from database version 1. The
 * first test checks three rules. Table queries come newest date first. An item URI cannot be
 * queried. Update and delete on an item URI combine its id with the caller's selection and notify
 * only when a row changes. The other two tests write a version 1 file before the provider opens
 * it. In one the upgrade fails: an SQLiteException must surface and version 1 must stay. In the
 * other the upgraded table stores the four location columns.
 */
package com.meizu.mzbasestationsafe.db;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;

import com.meizu.mzbasestationsafe.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;

import static com.meizu.mzbasestationsafe.db.MzBasestationSafeProvider.CONTENT_URI;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MzBasestationSafeProviderTest {

    private final ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();

    /**
     * Inserts a row with the given date and flag 1, and returns its item URI.
     */
    private Uri insert(long date) {
        ContentValues v = new ContentValues();
        v.put("date", date);
        v.put("flag", 1);
        return cr.insert(CONTENT_URI, v);
    }

    @Test
    public void tableNewestFirstAndIdChangesAndedWithSelection() throws Exception {
        TestSupport.attachProvider();
        ShadowContentResolver shadow = shadowOf(cr);
        Uri a = insert(1000);
        Uri b = insert(2000);
        // Each insert notifies once, so two inserts give two notified URIs.
        assertEquals(2, shadow.getNotifiedUris().size());
        try (Cursor c = cr.query(CONTENT_URI, new String[] {"date"}, null, null, null)) {
            c.moveToFirst();
            // No sort order is given, yet the 2000 row comes first, so the provider's default
            // order is newest date first.
            assertEquals(2000, c.getLong(0));
        }
        // Querying an item URI returns null rather than a cursor.
        assertNull(cr.query(a, null, null, null, null));

        ContentValues v = new ContentValues();
        v.put("flag", 5);
        // With "2", row a's flag 1 does not match, so both calls return 0 and notify nothing. With
        // "1", each call touches only its own row and notifies once, bringing the count to 4.
        String[] no = {"2"}, yes = {"1"};
        assertEquals(0, cr.update(a, v, "flag=?", no));
        assertEquals(0, cr.delete(a, "flag=?", no));
        assertEquals(2, shadow.getNotifiedUris().size());
        assertEquals(1, cr.update(a, v, "flag=?", yes));
        assertEquals(1, cr.delete(b, "flag=?", yes));
        assertEquals(4, shadow.getNotifiedUris().size());
        // Only a remains, with flag 5. b was deleted through its item URI, which limited the
        // delete to b's id.
        try (Cursor c = cr.query(CONTENT_URI, new String[] {"_id", "flag"}, null, null, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals(ContentUris.parseId(a), c.getLong(0));
            assertEquals(5, c.getInt(1));
        }
    }

    /**
     * Writes a version 1 schema straight into the app's database file before the provider opens
     * it, so the helper finds an old version and upgrades.
     */
    private static File versionOneDatabase(String columns) {
        File file = RuntimeEnvironment.getApplication().getDatabasePath("mzbasestationsafe.db");
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("CREATE TABLE intercept_data (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + columns + ")");
        old.setVersion(1);
        old.close();
        return file;
    }

    @Test
    public void upgradeThatFailsIsReportedAndLeavesVersionOne() throws Exception {
        // location_city, one of the four columns the upgrade adds, already exists here, and the
        // first insert must then throw.
        File file = versionOneDatabase("date INTEGER, location_city TEXT");
        TestSupport.attachProvider();
        assertThrows(SQLiteException.class, () -> insert(1000));
        // Reopened read-only by path to read the stored version apart from the helper.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        assertEquals(1, db.getVersion());
        db.close();
    }

    @Test
    public void versionOneDatabaseUpgradesWithTheFourColumns() throws Exception {
        // A version 1 table with only date. After the upgrade the four location columns must store
        // and return values.
        versionOneDatabase("date INTEGER");
        TestSupport.attachProvider();

        ContentValues v = new ContentValues();
        v.put("location_city", "C");
        v.put("location_street", "S");
        v.put("latitude", 1.5);
        v.put("longitude", 2.5);
        cr.insert(CONTENT_URI, v);
        try (Cursor c = cr.query(CONTENT_URI,
                new String[] {"location_city", "location_street", "latitude", "longitude"}, null, null, null)) {
            c.moveToFirst();
            assertEquals("C S 1.5 2.5", c.getString(0) + " " + c.getString(1) + " " + c.getDouble(2) + " " + c.getDouble(3));
        }
    }
}
