package app.safe;

import android.app.Activity;
import android.content.res.Resources;
import android.view.Window;

import androidx.core.view.n0_2;
import androidx.core.view.t2_2;

public class StatusBarIconHelper {
    public static void applyStatusBarIconStyle(final Activity activity) {
        if (activity != null && activity.getWindow() != null && activity.getResources() != null) {
            setStatusBarIconStyle(activity.getWindow(), activity.getResources());
        }
    }

    public static void setStatusBarIconStyle(final Window window, final Resources resources) {
        final t2_2 controller = n0_2.Q(window.getDecorView());
        if (controller != null) {
            // light bars unless the UI is in night mode
            final boolean light = (resources.getConfiguration().uiMode & 0x30) != 0x20;
            controller.b(light);
            controller.a(light);
        }
    }
}
