// Stand-in for the Flyme support library's action bar: keeps its own state and drives the platform action bar if there is one.
package flyme.support.v7.app;

import android.graphics.drawable.Drawable;

public class ActionBar {

    private final android.app.ActionBar platform;
    private boolean showing = true;
    private boolean homeAsUp;
    private CharSequence title;
    private Drawable homeAsUpIndicator;
    private Drawable background;

    /**
     * The library draws its own bar, but this wrapper only forwards to the platform bar; when that
     * is null, each setter only records its value for the getters.
     */
    ActionBar(android.app.ActionBar platform) {
        this.platform = platform;
        if (platform != null) {
            title = platform.getTitle();
        }
    }

    /** Display home as up. */
    public void r(boolean enabled) {
        homeAsUp = enabled;
        if (platform != null) {
            platform.setDisplayHomeAsUpEnabled(enabled);
        }
    }

    /** Title. */
    public void x(CharSequence title) {
        this.title = title;
        if (platform != null) {
            platform.setTitle(title);
        }
    }

    /** Hide. */
    public void j() {
        showing = false;
        if (platform != null) {
            platform.hide();
        }
    }

    /** Show. */
    public void A() {
        showing = true;
        if (platform != null) {
            platform.show();
        }
    }

    /** Home-as-up indicator. */
    public void u(Drawable indicator) {
        homeAsUpIndicator = indicator;
        if (platform != null) {
            platform.setHomeAsUpIndicator(indicator);
        }
    }

    /** Background. */
    public void o(Drawable drawable) {
        background = drawable;
        if (platform != null) {
            platform.setBackgroundDrawable(drawable);
        }
    }

    public boolean isShowing() {
        return showing;
    }

    public boolean isDisplayHomeAsUpEnabled() {
        return homeAsUp;
    }

    public CharSequence getTitle() {
        return title;
    }

    public Drawable getHomeAsUpIndicator() {
        return homeAsUpIndicator;
    }

    public Drawable getBackground() {
        return background;
    }
}
