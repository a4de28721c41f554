/*
 * Reacts to failures while the TBL core is being set up. A failed init is passed to the init
 * callback, except for code 12. In copy or download mode, error 2 starts a TBLUpdater if none
 * exists yet. That updater's failures are retried up to twice for the recoverable codes listed in
 * shouldRetry before being reported to the callback as init errors.
 */
package com.oplus.tbl.webview.sdk;

import android.util.Log;

import android.content.Context;

import com.heytap.tbl.webkit.TBLSdk;

public final class UpdateDelegate implements
        UpdateState.Callback2,
        TBLUpdater.UpdateListener {
    public Context appContext;
    public TBLSdk.TBLSdkInitCallback initCallback;
    /**
     * Cleared when init fails.
     */
    public boolean initInProgress;
    public TBLUpdater updater;
    public Runnable pendingTask;
    /**
     * Counts retries made for the current updater; at 2 no further retry is made.
     */
    public int retryCount;

    public final void onUpdateFailed(int error) {
        // Example: a first failure with code 13 and an existing updater retries with retryCount 1;
        // any code outside the list is reported at once.
        if (retryCount >= 2
                || !shouldRetry(error)
                || updater == null) {
            Log.w("TBLSdk.Delegate", "onTBLUpdateFailed");
            if (initCallback != null) {
                initCallback.onInitError(error);
            }
            return;
        }

        retryCount++;
        Log.w("TBLSdk.Delegate",
                "onTBLUpdateFailed, retry update: " + retryCount);
        updater.updateTBLCore();
    }

    // Error codes after which another update attempt is made
    private static boolean shouldRetry(int error) {
        return error == 14
                || error == 13
                || error == 17
                || error == 24;
    }

    public final void onInitFailed(int error) {
        Log.i("TBLSdk.Delegate", "onTBLInitFailed, error: " + error);
        initInProgress = false;
        // Error 12 is not passed to the callback, though init is still marked as no longer in
        // progress.
        if (initCallback != null && error != 12) {
            initCallback.onInitError(error);
        }

        // An update is started only once, since later failures find an updater already present.
        if (updater == null
                && (CoreConfig.isCopyMode()
                || CoreConfig.isDownloadMode())
                && error == 2) {
            updater = new TBLUpdater(this, appContext);
            updater.updateTBLCore();
        }
    }

}
