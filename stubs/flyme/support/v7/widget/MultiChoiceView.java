// Stand-in for the Flyme support library's multi-choice bar: a close item, a title and a select-all item in one row.
package flyme.support.v7.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MultiChoiceView extends LinearLayout {

    private final TextView closeView;
    private final TextView titleView;
    private final TwoStateTextView selectAllView;

    public MultiChoiceView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                getResources().getDisplayMetrics());
        closeView = new TextView(context);
        closeView.setText("取消");
        closeView.setPadding(padding, padding, padding, padding);
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        selectAllView = new TwoStateTextView(context);
        selectAllView.setPadding(padding, padding, padding, padding);
        addView(closeView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(titleView, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        addView(selectAllView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public CharSequence getTitle() {
        return titleView.getText();
    }

    public TwoStateTextView getSelectAllView() {
        return selectAllView;
    }

    public void setOnCloseItemClickListener(View.OnClickListener listener) {
        closeView.setOnClickListener(listener);
    }

    public void setOnSelectAllItemClickListener(View.OnClickListener listener) {
        selectAllView.setOnClickListener(listener);
    }
}
