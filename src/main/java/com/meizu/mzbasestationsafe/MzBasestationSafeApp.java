/*
 * Application entry point that keeps a static reference to itself and runs startup work in
 * onCreate: it starts background message removal, initializes the pole-star flag, then initializes
 * the policy SDK. initPolicySdk picks one of two credential and privacy-policy sets depending on
 * PolicySdkToolsUtils.Companion.isPolestar(), mapping a policy key to a bundled asset HTML page.
 */
package com.meizu.mzbasestationsafe;

import android.app.Application;
import android.util.Log;

import com.meizu.flyme.policy.sdk.PolicySdk;
import com.meizu.flyme.policy.sdk.util.PolicySdkToolsUtils;
import com.meizu.mzbasestationsafe.utils.BackgroundWorkerService;

import app.safe.ReflectUtils;

import java.util.HashMap;

public class MzBasestationSafeApp extends Application {

    /**
     * Assigned in onCreate; getInstance() returns null before that.
     */
    private static MzBasestationSafeApp instance;
    public static final String TAG = "MzBasestationSafeApp";

    private final String appVersion = "10.1.6";

    private final String appId = "YOUR_APP_ID";
    private final String appSecret = "YOUR_APP_SECRET";
    private final String privacyPolicyKey = "pp";
    private final String privacyPolicyUrl = "file:////android_asset/pp_0.html";

    // Polestar configuration
    private final String polestarAppId = "YOUR_POLESTAR_APP_ID";
    private final String polestarAppSecret = "YOUR_POLESTAR_APP_SECRET";
    private final String polestarPolicyKey = "pp_jx";
    private final String polestarPolicyUrl = "file:////android_asset/pp_jx_0.html";

    public static boolean poleStar;
    public static synchronized MzBasestationSafeApp getInstance() {
        return instance;
    }

    private void initPolicySdk() {
        HashMap<String, String> infoMap = new HashMap<>();
        // Each branch puts exactly one key-to-URL entry in the map, for example "pp_jx" to the
        // pp_jx_0.html asset on the polestar path, and passes its matching id and secret.
        if (PolicySdkToolsUtils.Companion.isPolestar()) {
            infoMap.put(polestarPolicyKey, polestarPolicyUrl);
            PolicySdk.initSDK(this, polestarAppId, polestarAppSecret, appVersion, infoMap);
        } else {
            infoMap.put(privacyPolicyKey, privacyPolicyUrl);
            PolicySdk.initSDK(this, appId, appSecret, appVersion, infoMap);
        }

    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "MzBasestationSafeApp -> onCreate" );
        // Set before the startup calls below so that getInstance() already returns this object
        // while they run.
        instance = this;
        BackgroundWorkerService.startRemoveMsg();
        ReflectUtils.initPoleStarFlag();
        initPolicySdk();
    }
}
