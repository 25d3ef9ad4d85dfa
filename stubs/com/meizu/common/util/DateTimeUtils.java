// Stand-in for Meizu common's date helper: formats a time stamp as a time today, a date this year, else a full date.
package com.meizu.common.util;

import android.content.Context;
import android.text.format.DateUtils;

import java.util.Calendar;

public class DateTimeUtils {

    /** flags are extra android.text.format.DateUtils FORMAT_ flags (0 for none). */
    public static String formatTimeStampString(Context context, long when, int flags) {
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(when);
        Calendar now = Calendar.getInstance();
        int formatFlags = flags;
        if (then.get(Calendar.YEAR) != now.get(Calendar.YEAR)) {
            formatFlags |= DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE;
        } else if (then.get(Calendar.DAY_OF_YEAR) != now.get(Calendar.DAY_OF_YEAR)) {
            formatFlags |= DateUtils.FORMAT_SHOW_DATE;
        } else {
            formatFlags |= DateUtils.FORMAT_SHOW_TIME;
        }
        return DateUtils.formatDateTime(context, when, formatFlags);
    }
}
