/*
 * Posts and cancels the app's single notification, which opens the intercepted list, at most once
 * per day. notifyIfNeeded reads the last post time from NotifyPrefs. showNotification posts the
 * notification and then stores the new time. cancelNotification removes the notification by the
 * same shared id.
 */
package app.safe;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.format.DateUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.meizu.mzbasestationsafe.R;
import com.meizu.mzbasestationsafe.ui.InterceptedListActivity;

public class NotificationHelper {

    /**
     * Posting again with this id replaces the existing notification instead of adding a second
     * one, and cancel removes it by the same id.
     */
    static final int NOTIFY_ID = 7;

    public static void cancelNotification(Context context) {
        // Get the NotificationManager
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Cancel notification by ID
        nm.cancel(NOTIFY_ID);
    }

    private static void showNotification(Context context) {
        // Get the NotificationManager
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // CLEAR_TOP makes a tap return to an existing list activity and drop the activities above
        // it, instead of stacking a new copy.
        Intent messageIntent = new Intent(context, InterceptedListActivity.class);
        messageIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Request code 0 with the same intent target lets repeated calls get the same
        // PendingIntent.
        PendingIntent messagePendingIntent = PendingIntent
                .getActivity(context, 0, messageIntent, PendingIntent.FLAG_MUTABLE);

        nm.notify(NOTIFY_ID, new NotificationCompat.Builder(context).setTicker(
                context.getResources().getString(R.string.app_name))
                .setContentTitle(context.getResources().getString(R.string.app_name))
                .setContentText(context.getResources().getString(R.string.notification_content))
                .setContentIntent(messagePendingIntent)
                .setSmallIcon(R.drawable.notification_small_icon)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .build());

        // The time is stored only after notify returns, so a post that throws does not start the
        // one-day throttle.
        NotifyPrefs.setNotifyTime(context, System.currentTimeMillis());
    }

    public static void notifyIfNeeded(Context context) {
        long notifyTime = NotifyPrefs.getNotifyTime(context);
        // 0 means never notified. For example, a post at 10:00 yesterday and a check at 10:01
        // today differ by more than DAY_IN_MILLIS (86,400,000), so a new post is made. At exactly
        // one day no post is made, because the test is strictly greater.
        boolean needNotify = (notifyTime == 0
                || System.currentTimeMillis() - notifyTime > DateUtils.DAY_IN_MILLIS);
        Log.i("MzBasestationSafeApp", "showNotification, needNotify = " + needNotify);
        if (needNotify) {
            showNotification(context);
        }
    }
}
