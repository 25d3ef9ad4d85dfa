/*
 * Robolectric tests for the map screen, which opens with a record's position, intercept count and
 * street. setUp puts a paused HandlerThread looper into the activity's static marker looper and
 * grants fine location with a GPS last fix at 30.6, 114.2. Tests then step the marker thread's
 * tasks one at a time and idle the main looper so their results reach the map. tearDown clears the
 * static before quitting the thread, so no later activity picks up a dead looper.
 */
package com.meizu.mzbasestationsafe.ui;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.meizu.mzbasestationsafe.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShowLocationActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private Looper marker;

    @Before
    public void setUp() throws Exception {
        // The activity keeps its "MarkerTask" looper in a static; each test hands it a fresh
        // paused one, so the test decides when the marker thread runs.
        HandlerThread thread = new HandlerThread("MarkerTask");
        thread.start();
        marker = thread.getLooper();
        // While paused, posted tasks only queue up. Nothing runs until the test calls runOneTask
        // or idle.
        shadowOf(marker).pause();
        setMarkerLooper(marker);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.6);
        fix.setLongitude(114.2);
        // AMapLocationClient's stub reads this last known GPS fix, and it becomes the own-location
        // dot.
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    @After
    public void tearDown() throws Exception {
        setMarkerLooper(null);
        marker.quit();
    }

    private static void setMarkerLooper(Looper looper) throws Exception {
        Field f = ShowLocationActivity.class.getDeclaredField("markerLooper");
        f.setAccessible(true);
        f.set(null, looper);
    }

    private static ActivityController<ShowLocationActivity> open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowLocationActivity.class)
                .putExtra("latlng", new LatLng(30.5, 114.3))
                .putExtra("interceptTimes", 12)
                .putExtra("locationStreet", "Jiefang Rd");
        // setup() takes the activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(ShowLocationActivity.class, intent).setup();
    }

    private static void assertAt(double lat, double lng, LatLng p) {
        assertEquals(lat, p.latitude, 0);
        assertEquals(lng, p.longitude, 0);
    }

    @Test
    public void mapShowsRecordMarkerAtZoom16ThenOwnLocationDot() {
        ShowLocationActivity a = open().get();
        TextView[] label = new TextView[1];
        // The factory is installed after setup, so it only catches views inflated later, such as
        // the marker label. It turns each inflated view into a TextView, and label[0] keeps the
        // last one.
        a.getLayoutInflater().setFactory((name, context, attrs) -> label[0] = new TextView(context, attrs));
        AMap map = ((MapView) a.findViewById(R.id.map)).getMap();
        assertEquals("Jiefang Rd", a.getActionBar().getTitle());

        // The first marker task alone adds the record's marker at the intent's 30.5, 114.3. Idling
        // the main looper applies it to the map.
        shadowOf(marker).runOneTask();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, map.getMarkers().size());
        assertAt(30.5, 114.3, map.getMarkers().get(0).getPosition());
        assertAt(30.5, 114.3, map.getCameraTarget());
        assertEquals(16, map.getZoom(), 0);
        Spanned text = (Spanned) label[0].getText();
        assertEquals("被拦截12次", text.toString());
        ForegroundColorSpan count = text.getSpans(0, text.length(), ForegroundColorSpan.class)[0];
        // The count span covers only the digits: "被拦截" takes indices 0 to 2, so "12" runs from
        // start 3 to end 5.
        assertEquals(3, text.getSpanStart(count));
        assertEquals(5, text.getSpanEnd(count));
        assertEquals(a.getColor(R.color.interceptTimes), count.getForegroundColor());

        // Running the rest of the marker queue adds the own-location dot at the GPS fix as a
        // second marker.
        shadowOf(marker).idle();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, map.getMarkers().size());
        assertAt(30.6, 114.2, map.getMarkers().get(1).getPosition());
    }

    @Test
    public void mapTapTogglesActionBarAndPauseStopsLocation() {
        ActivityController<ShowLocationActivity> controller = open();
        ShowLocationActivity a = controller.get();
        MapView mapView = a.findViewById(R.id.map);
        // An ACTION_UP at 10, 10 counts as a tap. The same event is sent twice to toggle the
        // action bar off and back on.
        MotionEvent tap = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0);
        mapView.dispatchTouchEvent(tap);
        assertFalse(a.getSupportActionBar().isShowing());
        mapView.dispatchTouchEvent(tap);
        assertTrue(a.getSupportActionBar().isShowing());

        shadowOf(marker).runOneTask();
        shadowOf(marker).runOneTask();
        // Pausing before the rest of the marker queue has run means no own-location dot is ever
        // added, so only the record's marker is left.
        controller.pause();
        shadowOf(marker).idle();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, mapView.getMap().getMarkers().size());
    }
}
