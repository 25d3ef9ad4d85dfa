/*
 * Shows intercept records from the content provider in a multi-choice list with a header and
 * footer, lets the user delete a selection, and opens ShowLocationActivity for a record with a
 * known location. onCreate builds the views and the AsyncQueryHandler; onStart then calls
 * reloadData, whose query (token 10000) returns to QueryHandler.onQueryComplete, which sets up the
 * empty view and header and hands the cursor to the adapter. Deletion goes from the action-mode
 * delete item through a confirmation dialog to deleteItems, which issues an asynchronous delete
 * with token 10001. When the adapter reports a data change, reloadData queries again.
 */
package com.meizu.mzbasestationsafe.ui;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.model.LatLng;
import com.meizu.common.widget.MzPAGEmptyLayout;
import com.meizu.mzbasestationsafe.MzBasestationSafeApp;
import com.meizu.mzbasestationsafe.R;
import com.meizu.mzbasestationsafe.db.MzBasestationSafeProvider;

import app.safe.InterceptDbDumper;
import app.safe.MultiChoiceUtils;
import app.safe.NotificationHelper;
import app.safe.PolicyDialogUtils;
import app.safe.StatusBarIconHelper;
import app.safe.ThemeUtils;

import flyme.support.v7.app.ActionBar;
import flyme.support.v7.app.b_2;
import flyme.support.v7.app.n_2;
import flyme.support.v7.widget.MultiChoiceView;
import flyme.support.v7.widget.MzRecyclerView;
import flyme.support.v7.widget.q_2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class InterceptedListActivity extends b_2 implements MzRecyclerView.o_2 {

    private InterceptedListAdapter adapter = null;

    private MzRecyclerView recyclerView;

    private LinearLayoutManager layoutManager;

    private View headerView;

    private ActionBar actionBar;

    private View safeTipView;

    /**
     * Static, so the count survives recreating the activity; every fifth tap on the safe tip dumps
     * the database and the count starts over.
     */
    protected static int clickCount = 0;

    private MzPAGEmptyLayout emptyLayout;

    private static ArrayList<Long> deletedIds = new ArrayList<>();

    private QueryHandler queryHandler = null;

    /**
     * Re-runs the list query whenever the adapter reports that its data changed.
     */
    private final InterceptedListAdapter.OnDataChangedListener adapterListener = new InterceptedListAdapter.OnDataChangedListener() {
        @Override
        public void onDataChanged(InterceptedListAdapter adapter) {
            reloadData();
        }
    };

    /**
     * Holds the activity weakly so a pending query does not keep a destroyed activity in memory.
     */
    private static final class QueryHandler extends AsyncQueryHandler {
        private final WeakReference<InterceptedListActivity> activityRef;
        public QueryHandler(InterceptedListActivity activity, ContentResolver resolver) {
            super(resolver);
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        protected void onDeleteComplete(int token, Object cookie, int result) {
            super.onDeleteComplete(token, cookie, result);
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            Log.i(MzBasestationSafeApp.TAG, "InterceptedListActivity onQueryComplete");
            // With no live activity there is no adapter to take ownership of the cursor, so it is
            // closed here.
            if (activityRef.get() == null || activityRef.get().isFinishing()) {
                if (cursor != null) {
                    cursor.close();
                }
                return;
            }
            Log.i(MzBasestationSafeApp.TAG, "InterceptedListActivity onQueryComplete token = " + token);
            // Only the list query is handled here; delete completions (token 10001) go to
            // onDeleteComplete, which just calls super.
            if (token == 10000) {
                int count = cursor.getCount();
                if (null != activityRef.get().emptyLayout) {
                    // An empty result shows the empty layout, disables over-scroll and hides the
                    // list title and divider; one or more rows reverse all of these.
                    if (count > 0) {
                        activityRef.get().emptyLayout.setVisibility(View.GONE);
                    } else {
                        activityRef.get().emptyLayout.setVisibility(View.VISIBLE);
                        activityRef.get().emptyLayout.startDelay(200);
                    }

                    activityRef.get().recyclerView.setOverScrollEnable(count > 0);
                }
                activityRef.get().headerView.findViewById(R.id.list_title).setVisibility(count == 0 ? View.GONE : View.VISIBLE);
                activityRef.get().headerView.findViewById(R.id.divider).setVisibility(count == 0 ? View.GONE : View.VISIBLE);
                // The first result is attached with setCursor; later results go through
                // updateCursor.
                if (null == activityRef.get().adapter.getCursor()) {
                    activityRef.get().adapter.setCursor(cursor);
                } else {
                    activityRef.get().adapter.updateCursor(cursor);
                }
            }
        }

        @Override
        protected void onUpdateComplete(int token, Object cookie, int result) {
            super.onUpdateComplete(token, cookie, result);
        }
    }

    /**
     * Drives the multi-select action mode: it builds the custom top view with close and select-all
     * actions, keeps the delete item enabled only while something is checked, and restores the
     * adapter margin and list padding when the mode ends.
     */
    private class ActionModeCallback implements MzRecyclerView.l_2 {
        private MultiChoiceView multiChoiceView;
        private MenuItem deleteMenuItem;
        ActionMode actionMode;

        private void toggleSelectAll() {
            // When every item is checked, for example 3 of 3, the first branch runs; with 2 of 3
            // the second one runs; either way the multi-choice view and delete item are refreshed
            // afterwards.
            if (InterceptedListActivity.this.recyclerView.getCheckedItemCount() == InterceptedListActivity.this.adapter.getItemCount()) {
                InterceptedListActivity.this.recyclerView.X0();
            } else {
                InterceptedListActivity.this.recyclerView.h0();
            }
            updateActionModeState();
        }

        private void updateActionModeState() {
            MultiChoiceUtils.updateMultiChoiceView(InterceptedListActivity.this, multiChoiceView,
                    InterceptedListActivity.this.recyclerView.getCheckedItemCount(), InterceptedListActivity.this.adapter.getItemCount());
            // Null until onCreateActionMode has inflated the menu.
            if (deleteMenuItem != null) {
                deleteMenuItem.setEnabled(InterceptedListActivity.this.recyclerView.getCheckedItemCount() > 0);
            }
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

            if (item.getItemId() == R.id.delete) {
                // The checked ids are captured here, before the dialog opens, and this same array
                // is later passed to deleteItems.
                long[] ids = InterceptedListActivity.this.recyclerView.getCheckedItemIds();
                showDeleteConfirm(InterceptedListActivity.this, ids != null ? ids.length : 0, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.d(MzBasestationSafeApp.TAG, "onActionItemClicked -> which : " + which);
                        // Index of the only item in the confirmation list
                        if (which == 0) {
                            deleteItems(InterceptedListActivity.this.queryHandler, 10001, ids);
                            // Finishing the mode ends selection; onDestroyActionMode then restores
                            // the list layout.
                            actionMode.finish();
                        }
                    }
                });
            }
            return true;

        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            MultiChoiceUtils.setBottomPadding(InterceptedListActivity.this, recyclerView, true);
            actionMode = mode;
            getMenuInflater().inflate(R.menu.intercepted_item_multi_select_menu, menu);

            deleteMenuItem = menu.findItem(R.id.delete);
            adapter.setWithMargin(true);
            multiChoiceView = new MultiChoiceView(InterceptedListActivity.this);
            multiChoiceView.setOnCloseItemClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionMode.finish();
                }
            });
            multiChoiceView.setOnSelectAllItemClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleSelectAll();
                }
            });
            mode.setCustomView(multiChoiceView);
            // With nothing checked yet, refresh right away so the multi-choice view and the delete
            // item reflect zero checked items from the start.
            if (recyclerView.getCheckedItemCount() == 0) {
                updateActionModeState();
            }
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            if (actionMode != null) {
                actionMode = null;
            }
            // multiChoiceView is created in onCreateActionMode, so this relies on that having run
            // first; clearing the listeners drops their references to this callback.
            multiChoiceView.setOnCloseItemClickListener(null);
            multiChoiceView.setOnSelectAllItemClickListener(null);
            adapter.setWithMargin(false);
            MultiChoiceUtils.setBottomPadding(InterceptedListActivity.this, recyclerView, false);
        }

        @Override
        public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
            updateActionModeState();
            layoutManager.findFirstVisibleItemPosition();
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            updateActionModeState();
            return true;
        }
    }

    /**
     * Shows a list dialog whose only entry is the pluralized confirmation, colored with the
     * mz_alert_showat_bottom_red color state list; the listener receives the index of the tapped
     * entry.
     */
    private static void showDeleteConfirm(Context context, int count, DialogInterface.OnClickListener listener) {
        CharSequence[] items = {getDeleteMessage(context, count)};
        ColorStateList[] colors = {ContextCompat.getColorStateList(context, R.color.mz_alert_showat_bottom_red)};
        new n_2.b_2(context, ThemeUtils.getAlertDialogStyle())
                .u(items, listener, true, colors)
                .s();
    }

    /**
     * Builds one placeholder per id: for ids {4, 9, 12} the selection is "_id in (?,?,?)" with
     * args "4", "9", "12", so the ids go in as arguments rather than as SQL text.
     */
    private void deleteItems(QueryHandler handler, int deleteToken, long[] ids) {
        StringBuilder where = new StringBuilder();
        where.append("_id in ");
        where.append("(?");
        String[] args = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            args[i] = String.valueOf(ids[i]);
            if (i > 0) {
                where.append(",?");
            }
        }
        where.append(")");

        // Uses the whole-table URI, so the provider applies this selection as given and then
        // notifies CONTENT_URI, the URI the list cursor is registered on.
        handler.startDelete(deleteToken, null, MzBasestationSafeProvider.CONTENT_URI, where.toString(), args);
    }

    private static String getDeleteMessage(Context context, int count) {
        Resources res = context.getResources();
        // count picks the plural form and is also passed as the format argument.
        return res.getQuantityString(R.plurals.confirm_delete_message, count, count);
    }

    @Override
    public void b(RecyclerView parent, View view, int position, long id){
        Intent intent = new Intent(this, ShowLocationActivity.class);
        // List positions include header rows, so they are shifted; with one header, list position
        // 1 is adapter item 0.
        Cursor cursor = (Cursor) adapter.getItem(position - recyclerView.getHeaderViewsCount());
        if (null != cursor) {
            try {
                // Column indices follow the order of InterceptedListAdapter.PROJECTION, which the
                // list query uses.
                int interceptRecordId = cursor.getInt(0);
                int interceptTimes = cursor.getInt(2);
                double latitude = cursor.getDouble(9);
                double longitude = cursor.getDouble(10);
                String locationStreet = cursor.getString(8);
                // Records with coordinates of exactly (0, 0) or with no street are treated as
                // having no location, and nothing opens.
                if ((latitude == 0 && longitude == 0) || TextUtils.isEmpty(locationStreet)) {
                    Log.i(MzBasestationSafeApp.TAG, "current item location is unknow !");
                    return;
                }
                LatLng latLng = new LatLng(latitude, longitude);
                Log.i(MzBasestationSafeApp.TAG, " latitude = " + latitude + ", longitude = " + longitude + ", interceptTimes " + interceptTimes);
                Bundle bundle = new Bundle();
                bundle.putParcelable("latlng", latLng);
                bundle.putInt("interceptDataId", interceptRecordId);
                bundle.putInt("interceptTimes", interceptTimes);
                bundle.putString("locationStreet", locationStreet);
                intent.putExtras(bundle);
                startActivity(intent);
            } catch (Exception e) {
                Log.e(MzBasestationSafeApp.TAG, " onItemClick happen Exception !", e);
            }
        }
    }

    private void initViews(){

        recyclerView = findViewById(R.id.list);
        adapter = new InterceptedListAdapter(this);
        adapter.setListener(adapterListener);

        recyclerView.setAdapter(adapter);
        headerView = getLayoutInflater().inflate(R.layout.header_view, null);
        View footerView = getLayoutInflater().inflate(R.layout.footer_view, null);
        safeTipView = headerView.findViewById(R.id.safe_tip);

        safeTipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickCount++;
                if (clickCount == 5) {
                    InterceptDbDumper.dumpDatabase(v.getContext());
                    clickCount = 0;
                }
            }

        });
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);

        recyclerView.b0(new InterceptedListAdapter.RecordViewHolder(headerView), false);
        recyclerView.a0(new InterceptedListAdapter.RecordViewHolder(footerView), false);

        recyclerView.setOverScrollMode(View.OVER_SCROLL_IF_CONTENT_SCROLLS);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new q_2(recyclerView));
        recyclerView.setChoiceMode(4);
        recyclerView.setEnableDragSelection(false);
        recyclerView.setMultiChoiceModeListener(new ActionModeCallback());

        adapter.attachTo(recyclerView);
    }

    /**
     * Cancels a list query that has not started yet before starting a new one. A row is listed
     * when both city and street differ from "unknow", or when location_info does; a row whose city
     * is "unknow" but whose location_info holds any other value is still listed. A NULL column
     * makes its comparison NULL, so such rows pass only through the other clause. The null sort
     * order lets the provider sort by date, newest first.
     */
    private void reloadData() {
        try {
            queryHandler.cancelOperation(10000);
            queryHandler.startQuery(10000, null, MzBasestationSafeProvider.CONTENT_URI, InterceptedListAdapter.PROJECTION,
                    "(location_city<>? AND location_street<>?) OR location_info<>?",
                    new String[]{"unknow", "unknow", "unknow"},
                    null);
        } catch (SQLException e) {
            Log.d(MzBasestationSafeApp.TAG, "Throw exception:", e);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        actionBar = getSupportActionBar();
        actionBar.r(true);

        setContentView(R.layout.main);
        emptyLayout = findViewById(R.id.empty_view);

        initViews();
        ContentResolver resolver = getContentResolver();
        // Created after initViews and before onStart calls reloadData, which depends on it.
        queryHandler = new QueryHandler(this, resolver);
        recyclerView.setOnItemClickListener(this);

        // Either the CTA dialog is shown or, when it is not needed,
        // PolicyDialogUtils.uploadIfNeeded runs.
        if (PolicyDialogUtils.shouldShowCtaDialog(this)) {
            PolicyDialogUtils.showCtaDialog(this);
        } else {
            PolicyDialogUtils.uploadIfNeeded(this);
        }

        StatusBarIconHelper.applyStatusBarIconStyle(this);
        ThemeUtils.applyTheme(this);
        ThemeUtils.applyActionBarIcons(getSupportActionBar(), this);

    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        // The adapter's cursor is closed and then detached, so the adapter is left holding no
        // closed cursor.
        Cursor cursor = adapter.getCursor();
        if (null!=cursor&&!cursor.isClosed()){
            cursor.close();
        }
        adapter.changeCursor(null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        }
        // Every item reports itself as handled; only Home has an action.
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Calls NotificationHelper.cancelNotification with the application each time the list
        // comes to the foreground.
        NotificationHelper.cancelNotification(MzBasestationSafeApp.getInstance());
    }

    @Override
    protected void onStart(){
        super.onStart();
        // Re-queries on every start, so records added while the activity was stopped appear when
        // the user returns.
        reloadData();
    }
    @Override
    protected void onStop(){
        super.onStop();
    }
}
