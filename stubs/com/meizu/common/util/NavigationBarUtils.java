// Stand-in for Meizu common's navigation bar helper: sets the bar colour and its icon brightness.
package com.meizu.common.util;

import android.view.View;
import android.view.Window;

public class NavigationBarUtils {

    /** dark: the bar is dark and gets light icons; otherwise it gets dark icons. */
    public static void setNavigationBarColor(Window window, int color, boolean dark) {
        window.setNavigationBarColor(color);
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (dark) {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        } else {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}
