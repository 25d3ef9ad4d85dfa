/*
 * Turns the flyme.intent.action.PSEUDO_INFO broadcast into a start of InterceptDataReceiverService
 * while holding a partial wake lock, so the device stays awake while the service is started.
 * onReceive checks the action and extras, retargets the same intent at the service and calls
 * startServiceWithWakeLock. releaseWakeLock takes the service and its start id and releases the
 * lock. Both static methods synchronize on one lock object that guards the shared wake lock.
 */
package com.meizu.mzbasestationsafe;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.Log;

import com.meizu.mzbasestationsafe.utils.InterceptDataReceiverService;

public class InterceptDataReceiver extends BroadcastReceiver {

    /**
     * Created lazily on first use and reused for every later start; both static methods share it
     * under lock.
     */
    private static PowerManager.WakeLock wakeLock;

    private static final Object lock = new Object();

    public static void startServiceWithWakeLock(Context context, Intent serviceIntent) {
        synchronized (lock) {
            if (wakeLock == null) {
                PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MzBaseStationSafe:StartingInterceptDataReceiverService");
                // Not reference counted, so one release() drops the lock no matter how many
                // acquire calls came before it.
                wakeLock.setReferenceCounted(false);
            }
            // Hold the wake lock for at most 90 seconds; releaseWakeLock() may release it earlier.
            wakeLock.acquire(90000);
            context.startService(serviceIntent);
        }
    }

    public static void releaseWakeLock(Service service, int serviceId) {
        synchronized (lock) {
            if (wakeLock != null) {
                // stopSelfResult only returns true when serviceId is the latest start id, so while
                // newer intents are still queued the lock stays held until it is released or its
                // 90 seconds run out.
                if (service.stopSelfResult(serviceId)) {
                    Log.i(MzBasestationSafeApp.TAG, "StartingInterceptDataReceiverService Lock release , serviceId = " + serviceId);
                    wakeLock.release();
                }
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // A null intent, any other action, or an intent without extras is logged and dropped, so
        // no wake lock is taken.
        if (intent == null || !"flyme.intent.action.PSEUDO_INFO".equals(intent.getAction()) || intent.getExtras() == null) {
            Log.i(MzBasestationSafeApp.TAG, " InterceptDataReceiver Receive intent is illegal ! intent = " + intent);
            return;
        }
        Log.i(MzBasestationSafeApp.TAG, "InterceptDataReceiver: received a Intercept msg ! intent = " + intent);
        // The received intent, extras included, is reused as the service intent.
        intent.setClass(context, InterceptDataReceiverService.class);
        startServiceWithWakeLock(context, intent);
    }
}
