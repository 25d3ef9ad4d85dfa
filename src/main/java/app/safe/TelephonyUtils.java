/*
 * Reads telephony values through platform methods found by reflection via ReflectUtils: the
 * network operator for a subscription, the first subscription id for a SIM slot, and the device
 * id. Each method logs its result and returns a fallback on failure: null, -1 or an empty string.
 */
package app.safe;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.lang.reflect.Method;

public class TelephonyUtils {

    public static String getNetworkOperator(Context context, long subId) {
        TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        String networkOperator = null;
        try {
            // subId is narrowed to int for the int overload, so values outside the int range wrap
            // around, while a -1 from getSubId stays -1.
            Object result = ReflectUtils.invokeMethod(TelephonyManager.class, tm, "getNetworkOperator", int.class, (int) subId);
            if (result instanceof String) {
                networkOperator = (String) result;
            }
        } catch (Exception e) {
            // A new Throwable is logged to record this call site's stack; the caught exception
            // itself is not logged.
            Log.e("MzBasestationSafeApp", "getNetworkOperator fail !", new Throwable());
        }
        Log.d("MzBasestationSafeApp", "getNetworkOperator(" + subId + "):" + networkOperator);
        return networkOperator;
    }

    public static long getSubId(int slotIndex) {
        int[] subIds;
        try {
            Method getSubIdMethod = ReflectUtils.getDeclaredMethod(ReflectUtils.loadClass("android.telephony.SubscriptionManager"), "getSubId", int.class);
            subIds = (int[]) getSubIdMethod.invoke(null, slotIndex);
            // Only the first id for the slot is used. A null or empty array falls through to -1.
            if (subIds != null && subIds.length > 0) {
                return subIds[0];
            }
        } catch (Exception e) {
            Log.e("MzBasestationSafeApp", "getSubIdFromSlotId fail !", new Throwable());
        }
        return -1L;
    }

    public static String getImei() {
        String imei;
        try {
            // A result that is not a String makes this cast throw ClassCastException, which is
            // also caught and gives an empty string.
            imei = (String) ReflectUtils.invokeStaticMethod("android.telephony.MzTelephonyManager",
                    "getDeviceId");
        } catch (Exception e) {
            Log.e("MzBasestationSafeApp", "getIMEI fail !", new Throwable());
            imei = "";
        }

        Log.d("MzBasestationSafeApp", "getIMEI, imei = " + imei);
        return imei;
    }
}
