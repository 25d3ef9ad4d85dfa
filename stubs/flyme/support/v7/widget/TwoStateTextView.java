// Stand-in for the Flyme support library's select-all text: shows select all or, once everything is selected, select none.
package flyme.support.v7.widget;

import android.content.Context;
import android.widget.TextView;

public class TwoStateTextView extends TextView {

    private int totalCount;
    private int selectedCount;

    public TwoStateTextView(Context context) {
        super(context);
        updateState();
    }

    public void setTotalCount(int count) {
        totalCount = count;
        updateState();
    }

    public void setSelectedCount(int count) {
        selectedCount = count;
        updateState();
    }

    /** True when every item is selected, so a tap selects none. */
    public boolean isAllSelected() {
        return totalCount > 0 && selectedCount >= totalCount;
    }

    private void updateState() {
        setSelected(isAllSelected());
        setText(isAllSelected() ? "全不选" : "全选");
    }
}
