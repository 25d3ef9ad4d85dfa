// Stand-in for the Flyme support library's MzRecyclerView: a RecyclerView with header/footer rows, item clicks and modal multi-choice.
package flyme.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The adapter given to setAdapter is shown between the header rows (b0) and the footer rows
 * (a0) through a ConcatAdapter, so every position this view reports (item clicks, checked-state
 * callbacks) counts the headers. Checked rows are kept by stable id, which the adapter must
 * have for getCheckedItemIds.
 */
public class MzRecyclerView extends RecyclerView {

    public static final int CHOICE_MODE_MULTIPLE_MODAL = 4;

    /** Item click: position counts the header rows. */
    public interface o_2 {
        void b(RecyclerView parent, View view, int position, long id);
    }

    /** Modal multi-choice callback. */
    public interface l_2 extends ActionMode.Callback {
        void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked);
    }

    private final FixedRows headers = new FixedRows(Long.MIN_VALUE);
    private final FixedRows footers = new FixedRows(Long.MIN_VALUE / 2);
    Adapter inner;
    private o_2 itemClickListener;
    private l_2 multiChoiceListener;
    private int choiceMode;
    private int overScrollModeWhenEnabled = OVER_SCROLL_IF_CONTENT_SCROLLS;
    private ActionMode actionMode;
    private final Set<Long> checkedIds = new LinkedHashSet<>();

    private final OnClickListener rowClick = new OnClickListener() {
        @Override
        public void onClick(View view) {
            int position = getChildAdapterPosition(view);
            if (position == NO_POSITION) {
                return;
            }
            if (actionMode != null) {
                if (isDataRow(position)) {
                    setItemChecked(position, !checkedIds.contains(getChildItemId(view)));
                }
            } else if (itemClickListener != null) {
                itemClickListener.b(MzRecyclerView.this, view, position, getChildItemId(view));
            }
        }
    };

    private final OnLongClickListener rowLongClick = new OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            int position = getChildAdapterPosition(view);
            if (choiceMode != CHOICE_MODE_MULTIPLE_MODAL || multiChoiceListener == null
                    || actionMode != null || !isDataRow(position)) {
                return false;
            }
            if (startActionMode(modeCallback) == null) {
                return false;
            }
            setItemChecked(position, true);
            return true;
        }
    };

    private final ActionMode.Callback modeCallback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            if (!multiChoiceListener.onCreateActionMode(mode, menu)) {
                return false;
            }
            actionMode = mode;
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return multiChoiceListener.onPrepareActionMode(mode, menu);
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            return multiChoiceListener.onActionItemClicked(mode, item);
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            multiChoiceListener.onDestroyActionMode(mode);
            actionMode = null;
            X0();
        }
    };

    public MzRecyclerView(Context context) {
        this(context, null);
    }

    public MzRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MzRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setAdapter(Adapter adapter) {
        inner = adapter;
        if (adapter == null) {
            super.setAdapter(null);
            return;
        }
        ConcatAdapter.Config config = new ConcatAdapter.Config.Builder()
                .setStableIdMode(adapter.hasStableIds()
                        ? ConcatAdapter.Config.StableIdMode.SHARED_STABLE_IDS
                        : ConcatAdapter.Config.StableIdMode.NO_STABLE_IDS)
                .build();
        // RecyclerView's getAdapter returns the adapter given to setAdapter, but here it returns
        // this ConcatAdapter of headers, adapter and footers; the given adapter is kept only in
        // inner.
        super.setAdapter(new ConcatAdapter(config, headers, adapter, footers));
    }

    /** Adds a header row; a selectable one reports taps to the item click listener. */
    public void b0(ViewHolder holder, boolean selectable) {
        headers.add(holder.itemView, selectable);
    }

    /** Adds a footer row; a selectable one reports taps to the item click listener. */
    public void a0(ViewHolder holder, boolean selectable) {
        footers.add(holder.itemView, selectable);
    }

    public int getHeaderViewsCount() {
        return headers.getItemCount();
    }

    public void setOnItemClickListener(o_2 listener) {
        itemClickListener = listener;
    }

    public void setChoiceMode(int mode) {
        choiceMode = mode;
    }

    public void setMultiChoiceModeListener(l_2 listener) {
        multiChoiceListener = listener;
    }

    public int getCheckedItemCount() {
        return checkedIds.size();
    }

    public long[] getCheckedItemIds() {
        long[] ids = new long[checkedIds.size()];
        int i = 0;
        for (Long id : checkedIds) {
            ids[i++] = id;
        }
        return ids;
    }

    /** Checks every adapter row. */
    public void h0() {
        for (int i = 0; inner != null && i < inner.getItemCount(); i++) {
            checkedIds.add(inner.getItemId(i));
        }
        refreshChecked();
    }

    /** Unchecks every row. */
    public void X0() {
        checkedIds.clear();
        refreshChecked();
    }

    public void setOverScrollEnable(boolean enable) {
        if (enable) {
            if (getOverScrollMode() == OVER_SCROLL_NEVER) {
                setOverScrollMode(overScrollModeWhenEnabled);
            }
        } else if (getOverScrollMode() != OVER_SCROLL_NEVER) {
            overScrollModeWhenEnabled = getOverScrollMode();
            setOverScrollMode(OVER_SCROLL_NEVER);
        }
    }

    /** Kept for callers: selection by dragging across rows is not offered by this stand-in. */
    public void setEnableDragSelection(boolean enable) {
    }

    @Override
    public void onChildAttachedToWindow(View child) {
        super.onChildAttachedToWindow(child);
        if (inner != null && getChildViewHolder(child).getBindingAdapter() == inner) {
            // RecyclerView itself never sets listeners or the activated state on its children.
            // Here each row bound by inner gets this view's click and long-click listeners and the
            // activated state on attach, and these replace any the adapter set while binding.
            child.setOnClickListener(rowClick);
            child.setOnLongClickListener(rowLongClick);
            child.setActivated(checkedIds.contains(getChildItemId(child)));
        }
    }

    private boolean isDataRow(int position) {
        int first = headers.getItemCount();
        return inner != null && position >= first && position < first + inner.getItemCount();
    }

    private void setItemChecked(int position, boolean checked) {
        long id = inner.getItemId(position - headers.getItemCount());
        if (checked) {
            checkedIds.add(id);
        } else {
            checkedIds.remove(id);
        }
        refreshChecked();
        if (actionMode != null) {
            multiChoiceListener.onItemCheckedStateChanged(actionMode, position, id, checked);
        }
    }

    private void refreshChecked() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (getChildViewHolder(child).getBindingAdapter() == inner) {
                child.setActivated(checkedIds.contains(getChildItemId(child)));
            }
        }
    }

    /** Header or footer rows: each given view is its own row (and view type). */
    private final class FixedRows extends Adapter<ViewHolder> {
        private final List<View> views = new ArrayList<>();
        private final List<Boolean> selectable = new ArrayList<>();
        private final long firstId;

        FixedRows(long firstId) {
            this.firstId = firstId;
            setHasStableIds(true);
        }

        void add(View view, boolean isSelectable) {
            views.add(view);
            selectable.add(isSelectable);
            notifyItemInserted(views.size() - 1);
        }

        @Override
        public int getItemCount() {
            return views.size();
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return firstId + position;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = views.get(viewType);
            if (view.getLayoutParams() == null) {
                view.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            return new ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (selectable.get(position)) {
                holder.itemView.setOnClickListener(rowClick);
            }
        }
    }
}
