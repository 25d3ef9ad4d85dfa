/*
 * Tests ExpandableHelper's saved state on a View that is also an ExpandableComponent. A
 * CoordinatorLayout holds the panel and a sibling whose Behavior depends on the panel and counts
 * dependent-view changes. The test checks three things: a collapsed restore notifies nobody, an
 * expanded flag put into the Bundle is restored, and the id hint survives a save and restore.
 */
package app.expand;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ExpandableHelperTest {

    static class Panel extends View implements ExpandableComponent {
        Panel(Context context) {
            super(context);
        }
    }

    @Test
    public void stateRoundTripsAndExpandedRestoreNotifiesDependents() {
        Context context = RuntimeEnvironment.getApplication();
        CoordinatorLayout parent = new CoordinatorLayout(context);
        Panel panel = new Panel(context);
        // One-element array so the anonymous Behavior can raise a counter that an effectively
        // final local holds.
        int[] changes = {0};
        CoordinatorLayout.LayoutParams lp = new CoordinatorLayout.LayoutParams(10, 10);
        lp.setBehavior(new CoordinatorLayout.Behavior<View>() {
            @Override
            public boolean layoutDependsOn(CoordinatorLayout p, View child, View dependency) {
                return dependency == panel;
            }

            @Override
            public boolean onDependentViewChanged(CoordinatorLayout p, View child, View dependency) {
                changes[0]++;
                return false;
            }
        });
        parent.addView(panel, new CoordinatorLayout.LayoutParams(10, 10));
        parent.addView(new View(context), lp);
        // Measuring and laying out runs a first layout pass. The reset below clears any change
        // callbacks from it, so only the helper's calls are counted.
        parent.measure(0, 0);
        parent.layout(0, 0, 100, 100);
        changes[0] = 0;

        ExpandableHelper helper = new ExpandableHelper(panel);
        helper.setExpandedComponentIdHint(7);
        Bundle state = helper.saveState();
        helper.restoreState(state);
        // A collapsed restore must leave the state false and fire no dependent change.
        assertFalse(helper.isExpanded());
        assertEquals(0, changes[0]);

        // Sets the Bundle key to expanded directly. This restore and the fresh helper's restore
        // each count one change, giving the 2 asserted at the end.
        state.putBoolean("expanded", true);
        helper.restoreState(state);
        ExpandableHelper restored = new ExpandableHelper(panel);
        restored.restoreState(helper.saveState());
        assertTrue(restored.isExpanded());
        assertEquals(7, restored.getExpandedComponentIdHint());
        assertEquals(2, changes[0]);
    }
}
