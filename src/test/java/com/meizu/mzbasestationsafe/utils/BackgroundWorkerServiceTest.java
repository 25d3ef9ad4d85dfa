/*
 * Robolectric tests for BackgroundWorkerService, an IntentService. The tests write rows with plac,
 * pcid, location_info and uploaded, and run() builds the service with a given intent, starts it
 * and waits until it stops itself. rows() renders the table as text, so a whole table state can be
 * compared in one assertion. setUp keeps the service intent that was already started by the time
 * it runs, and the cleanup test replays it.
 */
package com.meizu.mzbasestationsafe.utils;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;

import com.meizu.mzbasestationsafe.TestSupport;
import com.meizu.mzbasestationsafe.db.MzBasestationSafeProvider;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import app.safe.Md5Utils;
import app.safe.NotifyPrefs;
import upload.RecordUploader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 3 and 5: the upload's reply processed, and the cleanup of stale rows. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundWorkerServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private Intent removeMsg;

    @Before
    public void setUp() throws Exception {
        TestSupport.attachProvider();
        // Captured before any test starts another service, so this is the earlier intent and not
        // the upload reply's.
        removeMsg = shadowOf(app).getNextStartedService();
    }

    @Test
    public void uploadReplyUpdatesLocatedRowsAndDeletesUnlocatedOnes() throws Exception {
        insert("10", "unknow", 0);
        insert("99", "unknow", 0);
        // Already marked uploaded, so the upload reply leaves this row as it is.
        insert("98", "unknow", 1);
        NotifyPrefs.setNeedUpload(app, true);
        HttpServer server = TestSupport.startLocatingServer();
        try {
            RecordUploader.uploadPendingRecords(app);
        } finally {
            TestSupport.stopLocatingServer(server);
        }
        // uploadPendingRecords started a service intent carrying the server's reply. Running that
        // intent applies the reply to the table.
        run(shadowOf(app).getNextStartedService());

        // Each row is rendered as "_id info city street lat lng uploaded". Row 1 took the located
        // values and uploaded 1, row 2 was deleted, and row 3 is untouched.
        assertEquals("1 ABCDE ABC DE 39.9 116.4 1, 3 unknow null null null null 1", rows());
        assertFalse(NotifyPrefs.isNeedUpload(app));
        // The request's sign keeps a digest's leading zero: 32 hex digits.
        assertEquals("0cc175b9c0f1b6a831c399e269772661", Md5Utils.md5Hex("a".getBytes()));
    }

    @Test
    public void replyWithStatusOtherThanOneChangesNothing() throws Exception {
        insert("10", "unknow", 0);
        NotifyPrefs.setNeedUpload(app, true);
        // The msg field is a JSON string that itself holds an escaped JSON array of id/latlng
        // entries.
        BackgroundWorkerService.startProcessResponse(
                "{\"status\":\"0\",\"msg\":\"[{\\\"id\\\":\\\"1\\\",\\\"latlng\\\":\\\"NONE\\\"}]\"}");
        run(shadowOf(app).getNextStartedService());
        // With status "0" the row keeps its null location columns and uploaded 0, and the upload
        // flag stays set.
        assertEquals("1 unknow null null null null 0", rows());
        assertTrue(NotifyPrefs.isNeedUpload(app));
    }

    @Test
    public void removeMsgDeletesUploadedUnlocatedRowsOnlyWithNoUploadPending() throws Exception {
        insert("1", "unknow", 1);
        // An empty location_info counts as unlocated just like "unknow". This row is deleted later
        // in the same way as row 1.
        insert("2", "", 1);
        insert("3", "unknow", 0);
        insert("4", "Somewhere", 1);
        NotifyPrefs.setNeedUpload(app, true);
        run(removeMsg);
        // While an upload is pending, the cleanup deletes nothing, so all four rows remain.
        assertEquals(4, rows().split(", ").length);

        NotifyPrefs.setNeedUpload(app, false);
        run(removeMsg);
        // With no upload pending, only rows that are both uploaded and unlocated (1 and 2) are
        // removed. Row 3 is not uploaded and row 4 has a location.
        assertEquals("3 unknow null null null null 0, 4 Somewhere null null null null 1", rows());
    }

    /**
     * Only these four columns are set, so city, street, latitude and longitude stay null until a
     * reply fills them.
     */
    private void insert(String plac, String info, int uploaded) {
        ContentValues values = new ContentValues();
        values.put("plac", plac);
        values.put("pcid", 20);
        values.put("location_info", info);
        values.put("uploaded", uploaded);
        app.getContentResolver().insert(MzBasestationSafeProvider.CONTENT_URI, values);
    }

    /** Runs a started intent through the IntentService and waits until it has been handled. */
    private static void run(Intent intent) throws InterruptedException {
        // startCommand(0, 1) passes no flags and start id 1.
        BackgroundWorkerService service = Robolectric.buildService(BackgroundWorkerService.class, intent)
                .create().startCommand(0, 1).get();
        // An IntentService handles its intent on a worker thread and stops itself once its queue
        // is empty, so waiting for that stop means the work is done.
        TestSupport.await(() -> shadowOf(service).isStoppedBySelf());
    }

    private String rows() {
        StringBuilder s = new StringBuilder();
        // Sorting by _id keeps the rendered order stable. A null column is returned as null by
        // getString and appended as "null".
        Cursor c = app.getContentResolver().query(MzBasestationSafeProvider.CONTENT_URI, new String[]{"_id",
                "location_info", "location_city", "location_street", "latitude", "longitude", "uploaded"},
                null, null, "_id");
        while (c.moveToNext()) {
            s.append(s.length() > 0 ? ", " : "").append(c.getString(0));
            for (int i = 1; i < 7; i++) {
                s.append(' ').append(c.getString(i));
            }
        }
        c.close();
        return s.toString();
    }
}
