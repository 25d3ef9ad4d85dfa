/*
 * Drives the app's intercept path under Robolectric. A PSEUDO_INFO broadcast starts
 * InterceptDataReceiverService, which locates, stores a row through the provider and may notify.
 * The upload's reply then comes back as a PROCESS_RESPONSE start of BackgroundWorkerService. Each
 * test gets a fresh provider and a local locating server whose one-cell table puts "116.4,39.9"
 * into reply extras. The private helpers build the broadcast, run the service to its end with a
 * prepared location client, and read rows back. Tests cover app start, dropped intents, unlocated
 * rows, merged duplicate cells, the daily notification limit and the retry receiver.
 */
package com.meizu.mzbasestationsafe;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.amap.api.location.AMapLocationClient;
import com.meizu.flyme.policy.sdk.PolicySdk;
import com.meizu.mzbasestationsafe.db.MzBasestationSafeProvider;
import com.meizu.mzbasestationsafe.utils.BackgroundWorkerService;
import com.meizu.mzbasestationsafe.utils.InterceptDataReceiverService;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowGeocoder;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.Locale;

import app.safe.NotifyPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1, 2 and 4: app start, the intercept broadcast through to the upload, and the retry receiver. */
@RunWith(RobolectricTestRunner.class)
public class InterceptFlowTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer server;
    /**
     * The service intent the Application started while being created.
     */
    private Intent appStart;

    @Before
    public void setUp() throws Exception {
        TestSupport.attachProvider();
        server = TestSupport.startLocatingServer();
        // Taken first, because getNextStartedService removes from the queue, and later checks must
        // see only what each test causes.
        appStart = shadowOf(app).getNextStartedService();
        // Location permissions are granted so location lookups are not refused.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void tearDown() {
        // Stopping also clears the server URL property, so no later test reaches a closed port.
        TestSupport.stopLocatingServer(server);
    }

    @Test
    public void appStartQueuesCleanupAndRegistersPolicyPage() {
        // On app start the singleton is this Application, a REMOVE_MSG request went to
        // BackgroundWorkerService, and the pp policy page resolves to a bundled asset.
        assertSame(app, MzBasestationSafeApp.getInstance());
        assertEquals(BackgroundWorkerService.class.getName(), appStart.getComponent().getClassName());
        assertTrue(appStart.getAction().endsWith(".REMOVE_MSG"));
        assertEquals("file:////android_asset/pp_0.html", PolicySdk.getPolicyPage("pp"));
    }

    @Test
    public void interceptIsLocatedSavedNotifiedAndUploaded() throws Exception {
        // The city is adminArea+locality+subLocality (GD+SZ+NS gives GDSZNS). The street is
        // thoroughfare+subThoroughfare+featureName (Keyuan+1+Park). The row has count 1 and
        // uploaded 0.
        Intent upload = intercept(pseudo("46001"), true);
        Cursor c = rows();
        assertEquals(1, c.getCount());
        assertEquals("Keyuan 1, Nanshan", text(c, "location_info"));
        assertEquals("GDSZNS", text(c, "location_city"));
        assertEquals("Keyuan1Park", text(c, "location_street"));
        assertEquals(22.5, c.getDouble(c.getColumnIndex("latitude")), 1e-9);
        assertEquals("46001 10 20 1 0", text(c, "imsi") + " " + text(c, "plac") + " " + text(c, "pcid")
                + " " + text(c, "intercept_time") + " " + text(c, "uploaded"));
        // One notification and the need-upload flag set. The reply carries the server's
        // coordinates for cell 10/20.
        assertEquals(1, shadowOf(notifications()).size());
        assertTrue(NotifyPrefs.isNeedUpload(app));
        assertTrue(upload.getAction().endsWith(".PROCESS_RESPONSE"));
        assertTrue(upload.getExtras().toString().contains("116.4,39.9"));
    }

    @Test
    public void intentsWithoutPimsiOrWithWrongActionOrNoExtrasAreDropped() throws Exception {
        // A null PIMSI must leave no row and no need-upload flag, and the helper returns null
        // because nothing was uploaded.
        Intent noPimsi = pseudo(null);
        assertNull(intercept(noPimsi, true));
        assertEquals(0, rows().getCount());
        assertFalse(NotifyPrefs.isNeedUpload(app));

        // A wrong action, then the right action with no extras, go straight to the receiver;
        // neither may start a service.
        InterceptDataReceiver receiver = new InterceptDataReceiver();
        receiver.onReceive(app, pseudo("46001").setAction("other.action"));
        receiver.onReceive(app, new Intent("flyme.intent.action.PSEUDO_INFO"));
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void withoutFixRecordIsUnknowAndSameCellBumpsItsCount() throws Exception {
        // Two unlocated intercepts of one cell share a row. Its fields read "unknow",
        // intercept_time rises to 2, and no notification is shown.
        intercept(pseudo("46001"), false);
        intercept(pseudo("46001"), false);
        Cursor c = rows();
        assertEquals(1, c.getCount());
        assertEquals("unknow unknow unknow 2", text(c, "location_info") + " " + text(c, "location_city")
                + " " + text(c, "location_street") + " " + text(c, "intercept_time"));
        assertEquals(0, shadowOf(notifications()).size());
    }

    @Test
    public void interceptsQueuedBeforeOneFixAreAllSavedAndEachCountsOnce() throws Exception {
        // The service's looper is paused so all three starts queue before any is handled. The
        // middle intent differs only in RLAC, 31.
        ServiceController<InterceptDataReceiverService> service =
                Robolectric.buildService(InterceptDataReceiverService.class).create();
        // Read by field name, so the test depends on the service's looper field.
        Looper looper = ReflectionHelpers.getField(service.get(), "looper");
        shadowOf(looper).pause();
        Intent[] cells = {pseudo("46001"), pseudo("46001").putExtra("RLAC", 31), pseudo("46001")};
        for (int i = 0; i < cells.length; i++) {
            broadcast(cells[i]);
            // Each start gets a new startId: 1, 2, 3.
            service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, i + 1);
        }
        // Unpausing handles all three. Rows sorted by rlac must read "30:2 31:1", so same-cell
        // intercepts merge and each counts once.
        shadowOf(looper).idle();
        Cursor c = app.getContentResolver().query(MzBasestationSafeProvider.CONTENT_URI,
                new String[]{"rlac", "intercept_time"}, null, null, "rlac");
        StringBuilder counts = new StringBuilder();
        while (c.moveToNext()) {
            counts.append(c.getString(0)).append(':').append(c.getInt(1)).append(' ');
        }
        assertEquals("30:2 31:1 ", counts.toString());
    }

    @Test
    public void notificationShowsAtMostOnceADay() throws Exception {
        // The first intercept notifies. After clearing, a second one the same day shows nothing
        // but still counts, giving intercept_time 2.
        intercept(pseudo("46001"), true);
        assertEquals(1, shadowOf(notifications()).size());
        notifications().cancelAll();
        intercept(pseudo("46001"), true);
        assertEquals(0, shadowOf(notifications()).size());
        assertEquals("2", text(rows(), "intercept_time"));

        // Moving the last notify time back two days lets the third intercept notify again.
        NotifyPrefs.setNotifyTime(app, System.currentTimeMillis() - 2 * 24 * 3600 * 1000L);
        intercept(pseudo("46001"), true);
        assertEquals(1, shadowOf(notifications()).size());
    }

    @Test
    public void reportReceiverUploadsOnlyWhileNeedUploadIsSet() throws Exception {
        // A pending row with uploaded 0. While need-upload is false, a connectivity change starts
        // nothing.
        ContentValues values = new ContentValues();
        values.put("plac", 10);
        values.put("pcid", 20);
        values.put("uploaded", 0);
        app.getContentResolver().insert(MzBasestationSafeProvider.CONTENT_URI, values);
        broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertNull(shadowOf(app).peekNextStartedService());

        NotifyPrefs.setNeedUpload(app, true);
        // With the flag set, boot completed and connectivity change each start an upload whose
        // reply holds the cell's coordinates. await gives the worker thread time to finish.
        for (String action : new String[]{Intent.ACTION_BOOT_COMPLETED, ConnectivityManager.CONNECTIVITY_ACTION}) {
            broadcast(new Intent(action));
            TestSupport.await(() -> shadowOf(app).peekNextStartedService() != null);
            assertTrue(shadowOf(app).getNextStartedService().getExtras().toString().contains("116.4,39.9"));
        }
    }

    /**
     * Cell PLAC 10 / PCID 20 is the one the locating server's table knows. RLAC is 30 and RCID 40.
     */
    private static Intent pseudo(String imsi) {
        return new Intent("flyme.intent.action.PSEUDO_INFO").putExtra("PIMSI", imsi).putExtra("SLOT_ID", 0)
                .putExtra("PLAC", 10).putExtra("PCID", 20).putExtra("RLAC", 30).putExtra("RCID", 40);
    }

    /**
     * Sends the broadcast as Android would, runs the service it starts (its location client
     * answering from a last fix and an address when located) and returns the upload's reply intent.
     */
    private Intent intercept(Intent broadcast, boolean located) throws Exception {
        broadcast(broadcast);
        // Built with the intent the receiver started, or with null if it started none.
        ServiceController<InterceptDataReceiverService> service = Robolectric.buildService(
                InterceptDataReceiverService.class, shadowOf(app).getNextStartedService()).create();
        // When located, the shadow LocationManager holds a GPS fix at 22.5, 113.9, and the
        // client's geocoder shadow returns the one address.
        AMapLocationClient client = new AMapLocationClient(app);
        if (located) {
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(22.5);
            fix.setLongitude(113.9);
            shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                    .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
            Address a = new Address(Locale.US);
            a.setAddressLine(0, "Keyuan 1, Nanshan");
            a.setAdminArea("GD");
            a.setLocality("SZ");
            a.setSubLocality("NS");
            a.setThoroughfare("Keyuan");
            a.setSubThoroughfare("1");
            a.setFeatureName("Park");
            ((ShadowGeocoder) Shadow.extract(ReflectionHelpers.getField(client, "geocoder")))
                    .setFromLocation(Collections.singletonList(a));
        }
        // Replaces the service's own client by field name before startCommand, so the command uses
        // this one.
        ReflectionHelpers.setField(service.get(), "locationClient", client);
        service.startCommand(0, 1);
        // The service is done once it stops itself. The next started service is then the upload's
        // reply, or null.
        TestSupport.await(() -> shadowOf(service.get()).isStoppedBySelf());
        return shadowOf(app).getNextStartedService();
    }

    /** Sends the broadcast as Android does, to the receivers the manifest declares for it. */
    private void broadcast(Intent intent) {
        app.sendBroadcast(intent);
        // Idling the main looper delivers the broadcast to the manifest receivers before this
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The cursor is left on its first row for the caller. On an empty table only getCount is
     * meaningful.
     */
    private Cursor rows() {
        Cursor c = app.getContentResolver().query(MzBasestationSafeProvider.CONTENT_URI, null, null, null, null);
        c.moveToFirst();
        return c;
    }

    private static String text(Cursor c, String column) {
        return c.getString(c.getColumnIndex(column));
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
