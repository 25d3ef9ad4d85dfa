/*
 * Shows the privacy and permission consent dialog and records the user's answer. showCtaDialog
 * builds the texts, including a reminder whose policy phrase is a tappable link, and hands them to
 * the policy SDK. Agreeing stores show_cta_dialog as false and calls uploadIfNeeded; declining
 * finishes the activity. shouldShowCtaDialog reads that same key, which defaults to true.
 * uploadIfNeeded runs at most once per process and uploads pending records on a background thread
 * only when the need_upload preference is true.
 */
package app.safe;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;

import com.meizu.flyme.policy.sdk.PolicySdk;
import com.meizu.mzbasestationsafe.R;

import flyme.support.v7.app.m_2;
import upload.RecordUploader;

public class PolicyDialogUtils {
    /**
     * Process-wide guard that is never reset, so every call after the first returns at once, even
     * when the first run found nothing to upload.
     */
    private static boolean ctaDialogShown;

    public static void uploadIfNeeded(final Activity activity) {
        if (PolicyDialogUtils.ctaDialogShown) {
            return;
        }
        // The flag is set on the caller's thread before the worker starts, so a repeat call
        // returns at once even while the first upload is still running.
        PolicyDialogUtils.ctaDialogShown = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean needUpload = NotifyPrefs.isNeedUpload(activity);
                Log.d("MzBasestationSafeApp", "needUpload : " + needUpload);
                if (!needUpload) {
                    return;
                }
                // The uploader gets the application context, not the activity, so the upload does
                // not depend on the activity staying alive.
                RecordUploader.uploadPendingRecords(activity.getApplicationContext());
            }
        }, "ShowCTADialogUtil.connectToNet.thread").start();
    }

    /**
     * Returns the whole format text with the first occurrence of policyText made into a link that
     * opens the privacy policy, drawn in the theme color without an underline. policyText must
     * appear in format: otherwise indexOf returns -1 and setSpan throws for the negative start,
     * and showCtaDialog catches that exception.
     */
    private static CharSequence buildPolicySpannable(final Activity activity,
            final String format, final String policyText) {
        final SpannableStringBuilder builder = new SpannableStringBuilder();
        final String policyTitle = activity.getString(R.string.privacy_policy_title);
        builder.append(format);
        final int index = format.indexOf(policyText);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(final View view) {
                PolicyDialogUtils.openPolicy(view.getContext(), policyTitle, "pp");
            }

            @Override
            public void updateDrawState(final TextPaint textPaint) {
                super.updateDrawState(textPaint);
                textPaint.setUnderlineText(false);
                textPaint.setColor(ThemeUtils.getThemeColor(activity));
            }
        }, index, index + policyText.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return builder;
    }

    public static boolean shouldShowCtaDialog(final Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(
                "show_cta_dialog", true);
    }

    public static void openPolicy(final Context context, final String title, final String policyType) {
        PolicySdk.openPolicyByMethod(context, true, title, policyType);
    }

    public static void showCtaDialog(final Activity activity) {
        Dialog dialog;
        try {
            final String appName = activity.getString(R.string.app_name);
            final String policyText = activity.getString(R.string.privacy_policy_text);
            final String policyDescription = activity
                    .getString(R.string.mz_permission_policy_description_f10);
            final String[] permissions = {
                    activity.getResources().getString(R.string.permission_location)
            };
            final String[] permissionSummaries = {
                    activity.getResources().getString(
                            R.string.permission_location_summary)
            };
            // The reminder is formatted with policyText so that the same text can be found inside
            // it for the link. For example, a reminder template with one %s becomes the full
            // sentence, and the span covers exactly the inserted policy phrase.
            final CharSequence reminder = buildPolicySpannable(activity, String.format(
                    activity.getString(R.string.policy_dialog_reminder), policyText),
                    policyText);
            final String[] policyTypes = {
                    "up", "pp"
            };
            // Any exception while building the texts or calling the SDK is caught, which leaves
            // dialog null so nothing is shown.
            dialog = PolicySdk.showCustomPolicyDialogRecord(activity, Boolean.FALSE,
                    permissions, permissionSummaries, appName, reminder, policyDescription, policyTypes, "",
                    new m_2.h_2() {
                        @Override
                        public void b(final DialogInterface dialogInterface,
                                final boolean isChecked, final boolean isAgreed) {
                            // Agreeing stores consent so that shouldShowCtaDialog returns false
                            // next time, then runs the one-time upload check. Refusing closes the
                            // calling activity.
                            if (isAgreed) {
                                final SharedPreferences.Editor edit = PreferenceManager
                                        .getDefaultSharedPreferences(activity).edit();
                                edit.putBoolean("show_cta_dialog", false);
                                edit.apply();
                                PolicyDialogUtils.uploadIfNeeded(activity);
                            } else {
                                activity.finish();
                            }
                        }
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
            dialog = null;
        }
        // Only a non-null dialog that is not already visible is shown, so a dialog already on
        // screen is not shown a second time.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

}
