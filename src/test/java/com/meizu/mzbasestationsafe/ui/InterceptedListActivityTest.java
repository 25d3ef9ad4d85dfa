package com.meizu.mzbasestationsafe.ui;

import android.view.View;

import com.meizu.mzbasestationsafe.R;
import com.meizu.mzbasestationsafe.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class InterceptedListActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.attachProvider();
    }

    @Test
    public void launcherScreenShowsEmptyViewOnEmptyDatabase() throws Exception {
        InterceptedListActivity activity = Robolectric.setupActivity(InterceptedListActivity.class);
        View empty = activity.findViewById(R.id.empty_view);
        TestSupport.await(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.list_title).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.divider).getVisibility());
    }
}
