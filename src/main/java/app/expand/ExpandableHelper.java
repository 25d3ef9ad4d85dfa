/*
 * Keeps an expanded flag and an integer id hint for one expandable view, writes them to a Bundle
 * and reads them back. Restoring an expanded state also asks an enclosing CoordinatorLayout to
 * re-run its dependent-view callbacks for that view, so views that depend on it can update.
 */
package app.expand;

import android.os.Bundle;
import android.view.View;
import android.view.ViewParent;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public final class ExpandableHelper {
    private final View notifyParentLayout;
    private int expandedComponentIdHint;
    private boolean expanded;

    public ExpandableHelper(ExpandableComponent expandableComponent) {
        this.expanded = false;
        this.expandedComponentIdHint = 0;
        // The component is kept as a View, so it must also be a View subclass; otherwise this cast
        // throws ClassCastException.
        this.notifyParentLayout = (View) expandableComponent;
    }

    /**
     * Only a direct CoordinatorLayout parent is notified; any other parent, or no parent, makes
     * this a no-op.
     */
    private void notifyCoordinatorLayout() {
        final ViewParent parent = this.notifyParentLayout.getParent();
        if (parent instanceof CoordinatorLayout) {
            ((CoordinatorLayout) parent).dispatchDependentViewsChanged(this.notifyParentLayout);
        }
    }

    public int getExpandedComponentIdHint() {
        return this.expandedComponentIdHint;
    }

    public boolean isExpanded() {
        return this.expanded;
    }

    public void restoreState(final Bundle bundle) {
        // Missing keys fall back to collapsed and hint 0, the same values the constructor sets;
        // the key strings must match those written in saveState.
        this.expanded = bundle.getBoolean("expanded", false);
        this.expandedComponentIdHint = bundle.getInt("expandedComponentIdHint", 0);
        // A collapsed restore sends no notification, so dependent views are only told about an
        // expanded state.
        if (this.expanded) {
            this.notifyCoordinatorLayout();
        }
    }

    public Bundle saveState() {
        final Bundle bundle = new Bundle();
        bundle.putBoolean("expanded", this.expanded);
        bundle.putInt("expandedComponentIdHint", this.expandedComponentIdHint);
        return bundle;
    }

    public void setExpandedComponentIdHint(final int expandedComponentIdHint) {
        this.expandedComponentIdHint = expandedComponentIdHint;
    }
}
