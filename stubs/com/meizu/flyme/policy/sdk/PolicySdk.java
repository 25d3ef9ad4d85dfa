// Stand-in for the maker's policy (consent) SDK: keeps the policy pages, opens them and builds the consent dialog.
package com.meizu.flyme.policy.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.widget.TextView;

import java.util.HashMap;

import com.meizu.flyme.policy.sdk.util.PolicySdkToolsUtils;

import flyme.support.v7.app.m_2;

public class PolicySdk {
    private static final String TAG = "PolicySdk";
    private static final HashMap<String, String> keyToPage = new HashMap<>();

    public static void initSDK(Context context, String appId, String appSecret, String appVersion,
            HashMap<String, String> pages) {
        keyToPage.clear();
        keyToPage.putAll(pages);
    }

    public static String getPolicyPage(String policyKey) {
        return keyToPage.get(policyKey);
    }

    public static void openPolicyByMethod(Context context, Boolean flag, String title, String policyKey) {
        String page = keyToPage.get(policyKey);
        if (page == null && PolicySdkToolsUtils.Companion.isPolestar()) {
            page = keyToPage.get(policyKey + "_jx");
        }
        if (page == null) {
            Log.w(TAG, "no policy page registered for " + policyKey);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(page));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static Dialog showCustomPolicyDialogRecord(Context context, Boolean flag, String[] permissions,
            String[] permissionSummaries, String appName, CharSequence reminder, String policyDescription,
            String[] policyTypes, String extra, final m_2.h_2 callback) {
        SpannableStringBuilder message = new SpannableStringBuilder();
        for (int i = 0; i < permissions.length; i++) {
            message.append(permissions[i]).append('\n').append(permissionSummaries[i]).append("\n\n");
        }
        message.append(reminder).append("\n\n").append(policyDescription);
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(appName)
                .setMessage(message)
                .setPositiveButton("同意", (d, which) -> callback.b(d, true, true))
                .setNegativeButton("不同意", (d, which) -> callback.b(d, true, false))
                .create();
        // the reminder's link only reacts to taps with a link movement method
        dialog.setOnShowListener(d -> ((TextView) dialog.findViewById(android.R.id.message))
                .setMovementMethod(LinkMovementMethod.getInstance()));
        return dialog;
    }
}
