// Stand-in for the Flyme support library's list item animator: the stock DefaultItemAnimator without change cross-fades.
package flyme.support.v7.widget;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

public class q_2 extends DefaultItemAnimator {

    public q_2(RecyclerView recyclerView) {
        // Rebinding a row (new data, checked state) updates it in place instead of fading
        // between two copies of the row.
        setSupportsChangeAnimations(false);
    }
}
