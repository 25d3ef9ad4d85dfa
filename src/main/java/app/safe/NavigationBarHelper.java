/*
 * Styles a window's navigation bar and system UI flags. When the class loads, it also looks up a
 * Window method by reflection.
 */
package app.safe;

import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.Window;

import com.meizu.common.util.NavigationBarUtils;

import java.lang.reflect.Method;

public class NavigationBarHelper {

    /**
     * Holds the reflected setNavigationBarIconColor(boolean) method, or null when Window does not
     * declare it.
     */
    private static Method setIconColorMethod;

    static {
        // Runs once when the class is first used. A failed lookup is logged as a warning instead
        // of failing class initialization.
        try {
            setIconColorMethod = Window.class
                    .getDeclaredMethod("setNavigationBarIconColor", boolean.class);
        } catch (Exception exception) {
            setIconColorMethod = null;
            Log.w(
                    "MzNavigationBarUtils",
                    "init setNavigationBarIconColor happen Exception.", exception);
        }
    }

    public static void applyNavigationBarStyle(Window window) {
        // The color's alpha byte is E1, so the bar is a mostly opaque white.
        NavigationBarUtils.setNavigationBarColor(window, Color.parseColor("#E1FFFFFF"), false);
        // setSystemUiVisibility replaces the whole flag set, so any flags set earlier on this
        // decor view are cleared except these two.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

}
