/*
 * Chooses dialog styles, theme colors, the activity theme and title bar drawables according to the
 * app-wide flag that isPoleStar reads and initPoleStarFlag sets. Results therefore depend on
 * whether that initializer has already run.
 */
package app.safe;

import android.content.Context;

import com.meizu.mzbasestationsafe.MzBasestationSafeApp;
import com.meizu.mzbasestationsafe.R;

import flyme.support.v7.app.ActionBar;
import resources.DrawableLoader;

public class ThemeUtils {
    public static int getAlertDialogStyle() {
        return (!isPoleStar()) ? R.style.Theme_Flyme_AppCompat_Light_Dialog_Alert_ShowAtBottom
                : R.style.Theme_Flyme_AppCompat_Light_Alert_ShowAtBottom_Color_PoleStar;
    }

    public static int getThemeColor(Context context) {
        return context.getColor(isPoleStar() ? R.color.PoleStar_6 : R.color.permission_custom_terms_color);
    }

    public static boolean isPoleStar() {
        return MzBasestationSafeApp.poleStar;
    }

    /**
     * Only the flagged case changes the theme; otherwise the existing theme is kept. setTheme has
     * to run before views are inflated for the new theme to apply to them.
     */
    public static void applyTheme(Context context) {
        if (isPoleStar()) {
            context.setTheme(R.style.Theme_Flyme_AppCompat_Light_Color_PoleStar_WhiteTitleBar);
        }
    }

    /**
     * Does nothing unless the flag is set.
     */
    public static void applyActionBarIcons(ActionBar bar, Context context) {
        if (isPoleStar()) {
            bar.u(DrawableLoader.getDrawable(context, R.drawable.mz_titlebar_ic_back_light_polestar));
            bar.o(DrawableLoader.getDrawable(context, R.drawable.mz_titlebar_background_bottom_white_polestar));
        }
    }
}
