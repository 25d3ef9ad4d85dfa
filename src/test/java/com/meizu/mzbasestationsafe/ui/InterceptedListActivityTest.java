/*
 * Robolectric tests for the intercepted-record list screen. Each test writes rows into the content
 * provider with insert, launches InterceptedListActivity, and uses TestSupport.await to wait until
 * the list, which fills after launch rather than during setup, holds the expected number of rows
 * before it checks any view. setUp resets two statics, the policy-dialog flag and the click
 * counter, so one test's taps or consent cannot change what the next one sees. The tests cover the
 * empty state, row contents and reloading, opening the map, multi-select deletion, the hidden log
 * dump, the policy consent dialog with its upload, and the polestar theme.
 */
package com.meizu.mzbasestationsafe.ui;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.meizu.common.util.DateTimeUtils;
import com.meizu.flyme.policy.sdk.PolicySdk;
import com.meizu.mzbasestationsafe.MzBasestationSafeApp;
import com.meizu.mzbasestationsafe.R;
import com.meizu.mzbasestationsafe.TestSupport;
import com.meizu.mzbasestationsafe.db.MzBasestationSafeProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemProperties;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.safe.NotifyPrefs;
import app.safe.PolicyDialogUtils;
import flyme.support.v7.widget.MultiChoiceView;
import flyme.support.v7.widget.MzRecyclerView;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import upload.RecordUploader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InterceptedListActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.attachProvider();
        // Statics that outlive a test in this sandbox.
        Field shown = PolicyDialogUtils.class.getDeclaredField("ctaDialogShown");
        shown.setAccessible(true);
        // The field is static, so the receiver is null. Setting it to false makes the consent
        // dialog show again on the next launch, which the policy tests rely on.
        shown.set(null, false);
        // The safe-tip test counts from zero to reach the fifth tap, so earlier clicks must not
        // carry over.
        InterceptedListActivity.clickCount = 0;
    }

    @Test
    public void launcherScreenShowsEmptyViewOnEmptyDatabase() throws Exception {
        InterceptedListActivity activity = Robolectric.setupActivity(InterceptedListActivity.class);
        View empty = activity.findViewById(R.id.empty_view);
        // Polling is needed because the empty view is only made visible after the data has loaded,
        // not by the time setupActivity returns.
        TestSupport.await(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.list_title).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.divider).getVisibility());
    }

    /** A row as the app stores it: street "unknow" comes with city "unknow", latitude 0 with no position. */
    private long insert(String info, String street, double lat, int times, long date) {
        ContentValues v = new ContentValues();
        v.put("location_info", info);
        // Keeps city and street consistent: a street of "unknow" copies "unknow" into the city,
        // and any other street gets "Wuhan".
        v.put("location_city", "unknow".equals(street) ? street : "Wuhan");
        v.put("location_street", street);
        v.put("latitude", lat);
        // A latitude of 0 also forces a longitude of 0, which makes the row an unlocated one (0,
        // 0). Any other latitude pairs with 114.3.
        v.put("longitude", lat == 0 ? 0 : 114.3);
        v.put("intercept_time", times);
        v.put("date", date);
        v.put("uploaded", 0);
        // parseId reads the new row's id from the returned URI. tapOpensMapForLocatedRowOnly
        // matches it against the map intent's extra.
        return ContentUris.parseId(app.getContentResolver().insert(MzBasestationSafeProvider.CONTENT_URI, v));
    }

    /**
     * Keeps only InterceptedListItem children, so any other view in the list is ignored. Only
     * children that are currently laid out can be counted.
     */
    private static List<View> rows(InterceptedListActivity a) {
        ViewGroup list = a.findViewById(R.id.list);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i) instanceof InterceptedListItem) {
                rows.add(list.getChildAt(i));
            }
        }
        return rows;
    }

    private static InterceptedListActivity start(int rows) throws Exception {
        InterceptedListActivity a = Robolectric.setupActivity(InterceptedListActivity.class);
        // Waits for an exact count, so a list that still holds more rows than expected keeps the
        // wait going.
        TestSupport.await(() -> rows(a).size() == rows);
        return a;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static ClickableSpan policyLink() {
        Spanned text = (Spanned) ((TextView) ShadowAlertDialog.getLatestAlertDialog()
                .findViewById(android.R.id.message)).getText();
        // Takes the first ClickableSpan in the latest alert dialog's message. If the message has
        // no link, indexing [0] throws.
        return text.getSpans(0, text.length(), ClickableSpan.class)[0];
    }

    private static int accent(Context c) {
        TypedValue v = new TypedValue();
        // Because resolveRefs is true, a colour given as a reference is resolved, and v.data holds
        // the final ARGB value.
        c.getTheme().resolveAttribute(android.R.attr.colorAccent, v, true);
        return v.data;
    }

    private static ActionMode longPress(InterceptedListActivity a, View row) throws Exception {
        row.performLongClick();
        // Long-clicking puts the list into multi-choice mode. The resulting ActionMode is read
        // from MzRecyclerView's private field because the test has no other handle to it.
        Field f = MzRecyclerView.class.getDeclaredField("actionMode");
        f.setAccessible(true);
        return (ActionMode) f.get(a.findViewById(R.id.list));
    }

    @Test
    public void locatedRowsShowAndListReloadsWhenDataChanges() throws Exception {
        long now = System.currentTimeMillis();
        insert("Hubei Wuhan Jiefang Rd", "Jiefang Rd", 30.5, 3, now);
        // This row's location_info is "unknow", and start(1) expects it to be left out of the
        // list. In tapOpensMapForLocatedRowOnly, a row with real info but no position is still
        // listed.
        insert("unknow", "unknow", 0, 1, now);
        InterceptedListActivity a = start(1);
        View row = rows(a).get(0);
        assertEquals("Jiefang Rd", text(row, R.id.geo));
        assertEquals("Wuhan", text(row, R.id.city));
        // The count label is built from intercept_time: 3 becomes "拦截3次".
        assertEquals("拦截3次", text(row, R.id.intercept_time));
        assertEquals(DateTimeUtils.formatTimeStampString(a, now, 0), text(row, R.id.date));
        assertEquals(View.VISIBLE, a.findViewById(R.id.list_title).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.empty_view).getVisibility());

        // The insert happens while the activity is running, so the list must reload by itself. Its
        // date is now + 1, newer than the first row, and it comes first, which shows the newest
        // row is listed on top.
        insert("Hubei Wuhan Hankou Rd", "Hankou Rd", 30.6, 1, now + 1);
        TestSupport.await(() -> rows(a).size() == 2);
        assertEquals("Hankou Rd", text(rows(a).get(0), R.id.geo));
    }

    @Test
    public void tapOpensMapForLocatedRowOnly() throws Exception {
        // This row's date is 2 and the other row's date is 1, so this row is row 0. The returned
        // id is checked against the intent extra.
        long id = insert("Hubei Wuhan Jiefang Rd", "Jiefang Rd", 30.5, 3, 2);
        insert("Hubei Wuhan", "unknow", 0, 2, 1);
        InterceptedListActivity a = start(2);
        rows(a).get(0).performClick();
        Intent map = shadowOf(a).getNextStartedActivity();
        assertEquals(ShowLocationActivity.class.getName(), map.getComponent().getClassName());
        // The id is read with getIntExtra, so the comparison assumes the row id fits in an int.
        assertEquals(id, map.getIntExtra("interceptDataId", 0));
        assertEquals(3, map.getIntExtra("interceptTimes", 0));
        assertEquals("Jiefang Rd", map.getStringExtra("locationStreet"));
        LatLng at = map.getParcelableExtra("latlng");
        assertEquals(30.5, at.latitude, 0);
        assertEquals(114.3, at.longitude, 0);

        rows(a).get(1).performClick();
        // The unlocated row is listed, but tapping it starts nothing, so there is no next intent.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    /**
     * A screen 800dp tall keeps all three rows laid out as list children, which is what rows()
     * counts.
     */
    @Test
    @Config(qualifiers = "h800dp")
    public void longPressSelectsAndDeleteRemovesTheChosenRows() throws Exception {
        for (int k = 1; k <= 3; k++) {
            insert("Hubei Wuhan Road " + k, "Road " + k, 30.5, 1, k);
        }
        InterceptedListActivity a = start(3);
        List<View> rows = rows(a);
        ActionMode mode = longPress(a, rows.get(0));
        MultiChoiceView bar = (MultiChoiceView) mode.getCustomView();
        MenuItem delete = mode.getMenu().findItem(R.id.delete);
        assertEquals("已选择1项", bar.getTitle().toString());
        assertTrue(delete.isEnabled());
        // The first tap on select-all selects every row (3). The second tap clears them all, so
        // the title falls back to the generic prompt and delete is disabled.
        bar.getSelectAllView().performClick();
        assertEquals("已选择3项", bar.getTitle().toString());
        bar.getSelectAllView().performClick();
        assertEquals("选择项目", bar.getTitle().toString());
        assertFalse(delete.isEnabled());
        // In selection mode a tap toggles a row instead of opening the map. Rows are newest first,
        // so index 0 is Road 3 and index 2 is Road 1, which leaves Road 2 as the only survivor.
        rows.get(0).performClick();
        rows.get(2).performClick();
        assertTrue(delete.isEnabled());

        mode.getMenu().performIdentifierAction(R.id.delete, 0);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirm dialog's theme must resolve colorAccent to the terms colour of the default
        // build.
        assertEquals(a.getColor(R.color.permission_custom_terms_color), accent(confirm.getContext()));
        // The first child of the dialog's content view holds the choices. Its first TextView is
        // the delete prompt, whose count of 2 matches the two selected rows.
        ViewGroup items = (ViewGroup) ((ViewGroup) confirm.findViewById(android.R.id.content)).getChildAt(0);
        TextView ask = (TextView) items.getChildAt(0);
        assertEquals("删除2条记录", ask.getText().toString());
        // Tapping the prompt confirms the delete. The rows disappear only after the list reloads,
        // hence the await.
        ask.performClick();
        TestSupport.await(() -> rows(a).size() == 1);
        assertEquals("Road 2", text(rows(a).get(0), R.id.geo));
    }

    @Test
    public void safeTipDumpsOnFifthTapListCancelsNotificationHomeGoesBack() throws Exception {
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        // Notification 7 is posted before launch, and the assertion after start shows that opening
        // the screen cancels it.
        nm.notify(7, new Notification());
        insert("Hubei Wuhan Jiefang Rd", "Jiefang Rd", 30.5, 3, 1700000000000L);
        InterceptedListActivity a = start(1);
        assertNull(shadowOf(nm).getNotification(7));
        // The default build leaves the up indicator unset, unlike the polestar build, which sets
        // its own icon.
        assertNull(a.getSupportActionBar().getHomeAsUpIndicator());

        View tip = a.findViewById(R.id.safe_tip);
        ShadowLog.clear();
        for (int k = 0; k < 4; k++) {
            tip.performClick();
        }
        // Four taps produce no log lines under the app tag. The fifth tap logs the stored rows,
        // including the row's date value.
        assertTrue(ShadowLog.getLogsForTag(MzBasestationSafeApp.TAG).isEmpty());
        tip.performClick();
        assertTrue(ShadowLog.getLogsForTag(MzBasestationSafeApp.TAG).stream()
                .anyMatch(log -> log.msg.contains(" - DATE : 1700000000000 ")));

        shadowOf(a).clickMenuItem(android.R.id.home);
        assertTrue(a.isFinishing());
    }

    @Test
    public void firstStartAgreeIsRememberedAndUploads() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("{\"status\":\"0\"}"));
        // Binding to port 0 on the loopback address picks any free port. The system property then
        // points RecordUploader at this server.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        System.setProperty(RecordUploader.SERVER_URL_PROPERTY, server.url("/locate").toString());
        try {
            // A pending-upload flag plus one unlocated row gives the upload something to send.
            NotifyPrefs.setNeedUpload(app, true);
            insert("unknow", "unknow", 0, 1, 1);
            Robolectric.setupActivity(InterceptedListActivity.class);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Runs the work that the positive button posted to the main looper.
            shadowOf(Looper.getMainLooper()).idle();
            // takeRequest returns null after 10 seconds if no request arrived, so a non-null
            // result proves the upload reached the server.
            assertNotNull(server.takeRequest(10, TimeUnit.SECONDS));
            TestSupport.await(() -> shadowOf(app).getAllStartedServices().size() == 2);

            Robolectric.setupActivity(InterceptedListActivity.class);
            // The second launch shows no new dialog, so the latest dialog is still the same
            // instance: the agreement was remembered.
            assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
        } finally {
            // The property and the server are cleared even when an assertion fails, so later tests
            // are not left pointing at a stopped server.
            System.clearProperty(RecordUploader.SERVER_URL_PROPERTY);
            server.shutdown();
        }
    }

    @Test
    public void policyLinkOpensPpPageAndDisagreeClosesScreen() throws Exception {
        InterceptedListActivity a = Robolectric.setupActivity(InterceptedListActivity.class);
        ClickableSpan link = policyLink();
        TextPaint paint = new TextPaint();
        link.updateDrawState(paint);
        assertEquals(a.getColor(R.color.permission_custom_terms_color), paint.getColor());
        link.onClick(ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message));
        Intent page = shadowOf(a).getNextStartedActivity();
        // The link opens the policy page as an asset URI: pp_0.html in the default build.
        assertEquals(Uri.parse("file:////android_asset/pp_0.html"), page.getData());
        // open throws if the asset is missing, which proves that the page the link points at is
        // packaged.
        a.getAssets().open("pp_0.html").close();

        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Disagreeing finishes the screen only after the posted work on the main looper has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
    }

    @Test
    public void polestarBuildUsesItsThemeColourIconsAndPolicyPage() throws Exception {
        // The app's onCreate is run again after the override, so the new channel value is in
        // effect before the activity is set up.
        ShadowSystemProperties.override("ro.flyme.build.channel", "polestar");
        ((MzBasestationSafeApp) app).onCreate();
        insert("Hubei Wuhan Jiefang Rd", "Jiefang Rd", 30.5, 3, 1);
        InterceptedListActivity a = start(1);
        int poleStar = a.getColor(R.color.PoleStar_6);
        assertEquals(poleStar, accent(a));
        assertEquals(R.drawable.mz_titlebar_ic_back_light_polestar,
                shadowOf(a.getSupportActionBar().getHomeAsUpIndicator()).getCreatedFromResId());
        assertEquals(R.drawable.mz_titlebar_background_bottom_white_polestar,
                shadowOf(a.getSupportActionBar().getBackground()).getCreatedFromResId());
        TextPaint paint = new TextPaint();
        ClickableSpan link = policyLink();
        link.updateDrawState(paint);
        assertEquals(poleStar, paint.getColor());
        link.onClick(ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message));
        assertEquals(Uri.parse("file:////android_asset/pp_jx_0.html"), shadowOf(a).getNextStartedActivity().getData());
        // The delete confirmation uses the polestar accent too, which the next line checks.
        longPress(a, rows(a).get(0)).getMenu().performIdentifierAction(R.id.delete, 0);
        assertEquals(poleStar, accent(ShadowDialog.getLatestDialog().getContext()));
        // PolicySdk maps only the polestar key in this build: "pp_jx" gives the jx page and "pp"
        // gives null.
        assertEquals("file:////android_asset/pp_jx_0.html", PolicySdk.getPolicyPage("pp_jx"));
        assertNull(PolicySdk.getPolicyPage("pp"));
        a.getAssets().open("pp_jx_0.html").close();
    }
}
