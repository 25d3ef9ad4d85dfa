/*
 * Stores two values in the default SharedPreferences: the time of the last notification in
 * milliseconds, read as 0 when never set, and a need-upload flag, read as false when never set.
 */
package app.safe;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class NotifyPrefs {

    /**
     * The key strings here must match the ones written by the setters below, or reads fall back to
     * their defaults.
     */
    public synchronized static long getNotifyTime(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getLong(
                "notify_time", 0);
    }

    public static boolean isNeedUpload(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(
                "need_upload", false);
    }

    public synchronized static void setNeedUpload(Context context, boolean needUpload) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor ed = pref.edit();
        ed.putBoolean("need_upload", needUpload);
        // apply changes the in-memory value at once and writes to disk in the background, so a
        // read made right after this call already sees the new value.
        ed.apply();
    }

    public synchronized static void setNotifyTime(Context context, long notified) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor ed = pref.edit();
        ed.putLong("notify_time", notified);
        ed.apply();
    }
}
