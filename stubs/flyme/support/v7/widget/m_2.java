// Stand-in for the Flyme support library's cursor adapter: a RecyclerView.Adapter over a Cursor, with stable ids from _id.
package flyme.support.v7.widget;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

public abstract class m_2<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /** Watch the cursor's content and call m() when it changes. */
    public static final int FLAG_REGISTER_CONTENT_OBSERVER = 2;

    private final boolean observeContent;
    private final ContentObserver changeObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public boolean deliverSelfNotifications() {
            return true;
        }

        @Override
        public void onChange(boolean selfChange) {
            m();
        }
    };
    private Cursor cursor;
    private int idColumn = -1;

    public m_2(Context context, Cursor c, int flags) {
        observeContent = (flags & FLAG_REGISTER_CONTENT_OBSERVER) != 0;
        setHasStableIds(true);
        swap(c);
    }

    /** Binds one row; the cursor is already moved to the row. */
    public abstract void l(VH holder, Cursor cursor);

    /** Called when the observed cursor's content changes; by default the rows are bound again. */
    protected void m() {
        notifyDataSetChanged();
    }

    /** Uses newCursor from now on; the old one is left open. */
    public void a(Cursor newCursor) {
        swap(newCursor);
    }

    public Cursor b() {
        return cursor;
    }

    public Cursor getCursor() {
        return cursor;
    }

    public void setCursor(Cursor newCursor) {
        a(newCursor);
    }

    /** Replaces the cursor and closes the old one. */
    public void updateCursor(Cursor newCursor) {
        changeCursor(newCursor);
    }

    /** Replaces the cursor and closes the old one. */
    public void changeCursor(Cursor newCursor) {
        Cursor old = cursor;
        a(newCursor);
        if (old != null && old != newCursor) {
            old.close();
        }
    }

    /** The cursor moved to position, or null when there is no such row. */
    public Cursor getItem(int position) {
        return isValid() && cursor.moveToPosition(position) ? cursor : null;
    }

    /** Shows this adapter in the list (between its header and footer rows). */
    public void attachTo(MzRecyclerView recyclerView) {
        if (recyclerView.inner != this) {
            recyclerView.setAdapter(this);
        }
    }

    @Override
    public int getItemCount() {
        return isValid() ? cursor.getCount() : 0;
    }

    @Override
    public long getItemId(int position) {
        return idColumn >= 0 && getItem(position) != null ? cursor.getLong(idColumn) : RecyclerView.NO_ID;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        if (getItem(position) != null) {
            l(holder, cursor);
        }
    }

    private boolean isValid() {
        return cursor != null && !cursor.isClosed();
    }

    private void swap(Cursor newCursor) {
        if (newCursor == cursor) {
            return;
        }
        if (cursor != null && observeContent && !cursor.isClosed()) {
            cursor.unregisterContentObserver(changeObserver);
        }
        cursor = newCursor;
        idColumn = newCursor != null ? newCursor.getColumnIndex("_id") : -1;
        if (newCursor != null && observeContent) {
            newCursor.registerContentObserver(changeObserver);
        }
        notifyDataSetChanged();
    }
}
