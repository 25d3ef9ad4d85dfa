/*
 * Sets an activity's status and navigation bar icons to suit the current night-mode setting: dark
 * icons on light bars by day, light icons at night.
 */
package app.safe;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.Window;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsControllerCompat;

public class StatusBarIconHelper {
    public static void applyStatusBarIconStyle(final Activity activity) {
        // Does nothing when the activity, its window or its resources are null.
        if (activity != null && activity.getWindow() != null && activity.getResources() != null) {
            setStatusBarIconStyle(activity.getWindow(), activity.getResources());
        }
    }

    public static void setStatusBarIconStyle(final Window window, final Resources resources) {
        final WindowInsetsControllerCompat controller = ViewCompat.getWindowInsetsController(window.getDecorView());
        // A null controller leaves both bars unchanged.
        if (controller != null) {
            // light bars unless the UI is in night mode
            final boolean light = (resources.getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                    != Configuration.UI_MODE_NIGHT_YES;
            // A light appearance means dark icons, so day mode gets dark icons on light bars.
            controller.setAppearanceLightStatusBars(light);
            controller.setAppearanceLightNavigationBars(light);
        }
    }
}
