// Stand-in for Meizu common's animated empty view: a text (android:text from XML) that fades in after a delay.
package com.meizu.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class MzPAGEmptyLayout extends TextView {

    public MzPAGEmptyLayout(Context context) {
        this(context, null);
    }

    public MzPAGEmptyLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MzPAGEmptyLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Starts the empty animation (a fade-in) after delay milliseconds. */
    public void startDelay(long delay) {
        animate().cancel();
        setAlpha(0f);
        animate().alpha(1f).setStartDelay(delay).setDuration(300).start();
    }
}
