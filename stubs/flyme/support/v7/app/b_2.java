// Stand-in for the Flyme support library's base activity: a plain Activity that hands out its action bar wrapper.
package flyme.support.v7.app;

import android.app.Activity;

public class b_2 extends Activity {

    private ActionBar supportActionBar;

    /**
     * One wrapper per activity; it drives the window's platform action bar when the theme has
     * one.
     */
    public ActionBar getSupportActionBar() {
        if (supportActionBar == null) {
            supportActionBar = new ActionBar(getActionBar());
        }
        return supportActionBar;
    }
}
