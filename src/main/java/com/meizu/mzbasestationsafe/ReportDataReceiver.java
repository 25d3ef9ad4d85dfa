/*
 * On boot completion or a connectivity change, checks NotifyPrefs for pending uploads and, if
 * there are any, runs RecordUploader.uploadPendingRecords on an AsyncTask thread. The task holds
 * the context only weakly and skips the upload if the context has been collected.
 */
package com.meizu.mzbasestationsafe;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.util.Log;

import upload.RecordUploader;

import app.safe.NotifyPrefs;

import java.lang.ref.WeakReference;

public class ReportDataReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.d(MzBasestationSafeApp.TAG, "ReportDataReceiver -> onReceive() : " + action);
        // Any other action is only logged; the intent handed to the task is never read by it.
        if (Intent.ACTION_BOOT_COMPLETED.equals(action) || ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            boolean needUpload = NotifyPrefs.isNeedUpload(context);
            Log.d(MzBasestationSafeApp.TAG, "needUpload : " + needUpload);
            if (needUpload) {
                new UploadTask(context).execute(intent);
            }
        }
    }

    private static class UploadTask extends AsyncTask<Intent, Void, Integer> {
        /**
         * Weak so the pending task does not keep the context alive; doInBackground logs an error
         * and uploads nothing if it is gone.
         */
        private final WeakReference<Context> contextRef;

        UploadTask(Context context) {
            this.contextRef = new WeakReference<>(context);
        }

        @Override
        protected Integer doInBackground(Intent... intents) {
            Log.d(MzBasestationSafeApp.TAG, "ReportDataReceiver -> doInBackground()");
            Context context = this.contextRef.get();
            if (context != null) {
                RecordUploader.uploadPendingRecords(context);
            } else {
                Log.e(MzBasestationSafeApp.TAG, "ReportDataReceiver -> doInBackground() context is null !");
            }
            // The result is constant and the task defines no onPostExecute, so nothing reads it.
            return 0;
        }
    }
}
