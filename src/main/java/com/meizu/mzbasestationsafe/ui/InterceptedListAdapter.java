/*
 * Adapts cursor rows of intercepted base-station records into list rows. Each row view is inflated
 * from the intercept_list_item layout. l turns the current cursor row into a BaseStationRecord,
 * which the row's InterceptedListItem displays. The withMargin flag from setWithMargin goes into
 * every bind, and the optional listener is notified through the m override.
 */
package com.meizu.mzbasestationsafe.ui;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.meizu.mzbasestationsafe.R;

import flyme.support.v7.widget.m_2;
import app.model.BaseStationRecord;

public class InterceptedListAdapter extends m_2<InterceptedListAdapter.RecordViewHolder> {
    /**
     * Column order matters: cursorToRecord reads by position, so index 1 is location_info and
     * index 10 is longitude. Reordering this array without changing those indexes would put wrong
     * values into records.
     */
    public static final String[] PROJECTION = new String[]{
            "_id",
            "location_info",
            "intercept_time",
            "date",
            "operator",
            "bsic",
            "arfcn",
            "location_city",
            "location_street",
            "latitude",
            "longitude"
    };
    private final LayoutInflater inflater;
    private OnDataChangedListener listener;
    /**
     * Read at each bind, so a change affects only rows bound afterwards.
     */
    private boolean withMargin;

    public InterceptedListAdapter(final Context context) {
        super(context, null, 2);
        inflater = LayoutInflater.from(context);
    }

    /**
     * _id at index 0 is skipped. intercept_time is read as an int and date as a long; the rest are
     * read as strings and doubles, in PROJECTION order.
     */
    private BaseStationRecord cursorToRecord(final Cursor c) {
        return new BaseStationRecord(c.getString(1), c.getInt(2), c.getLong(3),
                c.getString(4), c.getString(5), c.getString(6), c.getString(7),
                c.getString(8), c.getDouble(9), c.getDouble(10));
    }

    @Override
    public void a(final Cursor newCursor) {
        super.a(newCursor);
    }

    @Override
    protected void m() {
        // The listener is told only when b() yields a non-null object that is not closed. With no
        // listener set, nothing happens.
        if (b() == null || b().isClosed())
            return;
        if (listener != null) {
            listener.onDataChanged(this);
        }
    }

    @Override
    public void l(final RecordViewHolder holder, final Cursor cursor) {
        // Rows whose root view is not an InterceptedListItem are left unbound rather than cast.
        if (!(holder.rootView instanceof InterceptedListItem)) {
            return;
        }

        ((InterceptedListItem) holder.rootView).bind(cursorToRecord(cursor), withMargin);
    }

    @Override
    public RecordViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View rootView = inflater.inflate(R.layout.intercept_list_item, parent, false);
        return new RecordViewHolder(rootView);
    }

    public void setListener(final OnDataChangedListener listener) {
        this.listener = listener;
    }

    public void setWithMargin(final boolean withMargin) {
        this.withMargin = withMargin;
    }

    public interface OnDataChangedListener {
        void onDataChanged(InterceptedListAdapter adapter);
    }

    public static class RecordViewHolder extends RecyclerView.ViewHolder {
        final View rootView;

        public RecordViewHolder(final View rootView) {
            super(rootView);
            this.rootView = rootView;
        }
    }
}
