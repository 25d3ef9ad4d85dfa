/*
 * Helpers for a list's multi-select mode. They set the selection title and the select-all control
 * from the checked and total counts, and they reserve bottom padding for the bottom action bar
 * while the mode is on.
 */
package app.safe;

import android.content.Context;
import android.view.View;

import com.meizu.mzbasestationsafe.R;

import flyme.support.v7.widget.MultiChoiceView;
import flyme.support.v7.widget.TwoStateTextView;

public class MultiChoiceUtils {

    /**
     * A count of 1 or more uses the count-formatted title, so 3 checked items gives that string
     * filled with 3. A count of 0 or less falls back to the select-items prompt.
     */
    private static String getMultiChoiceTitle(Context c, int count) {
        String title;
        if (count > 0) {
            title = c.getResources().getString(R.string.mz_action_bar_multi_choice_title, count);
        } else {
            title = c.getResources().getString(R.string.multi_tittle_select_intercepted_item);
        }

        return title;
    }

    /**
     * Only the bottom padding changes; left, top and right are copied from the view. Leaving the
     * mode sets the bottom to 0, which also drops any bottom padding the layout had.
     */
    public static void setBottomPadding(Context context, View view, boolean isInMultiChoiceMode) {
        if (isInMultiChoiceMode) {
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(),
                    context.getResources().getDimensionPixelOffset(R.dimen.action_bar_bottom_height));
        } else {
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), 0);
        }
    }

    public static void updateMultiChoiceView(Context context, MultiChoiceView multiChoiceView, int checkedItemCount, int numberItemCount) {
        multiChoiceView.setTitle(getMultiChoiceTitle(context, checkedItemCount));
        // The cast assumes getSelectAllView returns a TwoStateTextView and throws
        // ClassCastException otherwise.
        TwoStateTextView selectAllView = (TwoStateTextView) multiChoiceView.getSelectAllView();
        // With no items the control is disabled and its counts are left as they were. Otherwise
        // both the total and the selected counts are pushed to it.
        if (numberItemCount > 0) {
            selectAllView.setEnabled(true);
            selectAllView.setTotalCount(numberItemCount);
            selectAllView.setSelectedCount(checkedItemCount);
        } else {
            selectAllView.setEnabled(false);
        }

    }
}
