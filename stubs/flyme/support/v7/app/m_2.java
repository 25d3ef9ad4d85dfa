// Stand-in for the Flyme support library's permission dialog: only its agree/disagree callback type.
package flyme.support.v7.app;

import android.content.DialogInterface;

public final class m_2 {

    private m_2() {
    }

    /** Called when the user answers the dialog; agreed is false when the user declines. */
    public interface h_2 {
        void b(DialogInterface dialog, boolean checked, boolean agreed);
    }
}
