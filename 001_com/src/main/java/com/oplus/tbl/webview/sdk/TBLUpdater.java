/*
 * Chooses how a TBL core update is obtained and starts the matching task: copying from a host
 * package, downloading an apk, or installing the cached apk. updateTBLCore first declines when an
 * init, update or download task is running, when the static updateTask shows an apk install in
 * flight, or when a core is already usable. It then picks the route from CoreConfig. The instance
 * also holds apkVersionCode, which ApkUpdateTask writes during verification and isArchCompatible
 * reads.
 */
package com.oplus.tbl.webview.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.heytap.tbl.webkit.TBLSdk;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Arrays;

import android.util.Log;

public final class TBLUpdater {

    public interface UpdateListener {
    }

    /**
     * Every task casts this to UpdateDelegate when it finishes.
     */
    public final UpdateListener listener;

    public final Context context;

    // Version code of the apk being verified
    public volatile int apkVersionCode;

    /**
     * Static, so one value is shared per process. In the code shown only ApkUpdateTask sets and
     * clears it; copy and download tasks leave it null.
     */
    @SuppressLint("NoAndroidAsyncTaskCheck")
    public static AsyncTask<Void, Void, Integer> updateTask;

    public TBLUpdater(UpdateListener listener, Context context) {
        this.listener = listener;
        this.context = context;
        // Starts at 10, a code that ApkUpdateTask rejects if an archive reports it.
        this.apkVersionCode = 10;
    }

    public final boolean isArchCompatible() {
        // The last digit of the version code encodes the architecture
        int arch = this.apkVersionCode % 10;
        if (!Arrays.asList(1, 2, 3, 4).contains(arch)) {
            Log.w("TBLSdk.Updater", "Invalid version code, " + this.apkVersionCode);
            return false;
        }

        if (CoreConfig.is64Bit()) {
            return (arch == 2 || arch == 4);
        }

        return (arch == 1 || arch == 3);
    }

    /**
     * Check whether the signature of the given package is the same as that of the caller application.
     *
     * @param packageInfo The given package info
     * @return true if check succeed
     */
    @SuppressLint("PackageManagerGetSignatures")
    public final boolean checkSignatureWithApp(final PackageInfo packageInfo) {
        // Get the app package
        PackageInfo appPkgInfo;
        try {
            // The reference is the calling app's own signing certificate.
            appPkgInfo = this.context.getPackageManager().getPackageInfo(
                    this.context.getPackageName(), PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException nfe) {
            Log.w("TBLSdk.Updater", "Get app package info failed, " + nfe);
            return false;
        }
        if (packageInfo.signatures != null && appPkgInfo.signatures != null) {
            // Only the first signature of each package is compared; any further ones are ignored.
            if (packageInfo.signatures[0].equals(appPkgInfo.signatures[0])) {
                Log.i("TBLSdk.Updater", "checkSignatureWithApp succeed");
                return true;
            } else {
                Log.e("TBLSdk.Updater", "checkSignatureWithApp, signatures validation failed");
                return false;
            }

        }
        Log.w("TBLSdk.Updater", "checkSignatureWithApp, package signatures is null");
        return false;
    }

    public final void updateTBLCore() {
        Log.d("TBLSdk.Updater", "start updateTBLCore......");

        // No update when there is any initialization in progress
        final AsyncTask<Void, Integer, Integer> currentDownTask = InitTasks.runningTask;
        // Any of InitTask, UpdateTask or DownloadTask in InitTasks.runningTask blocks the update.
        final boolean isDownloading = currentDownTask != null
                && (currentDownTask instanceof InitTasks.InitTask
                || currentDownTask instanceof InitTasks.UpdateTask);
        final boolean isLibExtracting = currentDownTask != null
                && (currentDownTask instanceof InitTasks.DownloadTask);
        if (isDownloading || isLibExtracting) {
            Log.d("TBLSdk.Updater", "Other initialization or download is proceeding");
            return;
        }

        if (updateTask != null) {
            Log.w("TBLSdk.Updater", "Other update task is proceeding");
            return;
        }

        // A created core that is usable, or copy mode, means there is nothing to update.
        if (CoreWrapper.sCreated != null &&
                (TBLSdk.canUseTBLWebView() || CoreConfig.isCopyMode())) {
            Log.d("TBLSdk.Updater", "Initialization has been completed. Do not need to update");
            return;
        }

        if (listener == null) {
            // The listener is needed because every task casts it to UpdateDelegate when it finishes.
            throw new IllegalArgumentException("Update listener is null");
        }

        // Check if need copy from host First
        if (CoreConfig.isCopyMode()) {
            // Copy mode ends here; no download or apk install is attempted.
            Log.d("TBLSdk.Updater", "Start to copy tbl core from host...");
            final AsyncTask<Void, Void, Integer> task = new CoreCopyTask(this);
            task.execute();
            return;
        }
        // Download apk first
        if (CoreConfig.apkUrl == null) {
            // The lookup result is cached in CoreConfig.apkUrl, and missing metadata is cached as
            // an empty string, so the lookup runs once per process.
            final String apkUrl = CoreConfig.getMetaDataString("tbl_apk_url");
            if (apkUrl == null) {
                CoreConfig.apkUrl = "";
            } else {
                CoreConfig.apkUrl = apkUrl;
            }
        }
        Log.d("TBLSdk.EnvUtils", "Download TBL APK from: " + CoreConfig.apkUrl);
        if (!TextUtils.isEmpty(CoreConfig.apkUrl)) {
            // Each value is URI-encoded so that model or brand strings with spaces or symbols
            // cannot break the query.
            final String apkRequestParams = "sdk_version_code=" + Uri.encode(String.valueOf(200141)) +
                    "&core_version_code=" + Uri.encode(String.valueOf(CoreConfig.getVersionCode())) +
                    "&os_version=" + Uri.encode(android.os.Build.VERSION.RELEASE) +
                    "&os_api=" + Uri.encode(String.valueOf(android.os.Build.VERSION.SDK_INT)) +
                    "&device_model=" + Uri.encode(android.os.Build.MODEL) +
                    "&device_brand=" + Uri.encode(android.os.Build.BRAND);

            try {
                URI apkOriUri = new URI(CoreConfig.apkUrl);
                final String query = apkOriUri.getQuery();
                final String apkParamsQuery;
                // An existing query is kept and the new parameters are appended after &; for
                // example a=1 becomes a=1&sdk_version_code=… .
                if (query != null) {
                    apkParamsQuery = query + "&" + apkRequestParams;
                } else {
                    apkParamsQuery = apkRequestParams;
                }
                // The five-argument URI constructor keeps the scheme, authority, path and fragment
                // of the configured URL and only replaces the query.
                URI uri = new URI(apkOriUri.getScheme(), apkOriUri.getAuthority(),
                        apkOriUri.getPath(), apkParamsQuery, apkOriUri.getFragment());
                CoreConfig.finalApkUrl = uri.toString();
            } catch (URISyntaxException ur) {
                // A URL that cannot be parsed is used as is, without the extra parameters.
                CoreConfig.finalApkUrl = CoreConfig.apkUrl;
                Log.w("TBLSdk.EnvUtils", "Invalid tbl_apk_url" + ur);
            }
        }
        // When apkUrl is empty, finalApkUrl is not set by this call, so whatever it held before is
        // used; if that is null or empty, the cached apk is installed instead.
        final String apkUrl = CoreConfig.finalApkUrl;
        if (!TextUtils.isEmpty(apkUrl)) {
            final InitTasks.DownloadCallback downloadCallback = new CoreDownloadCallback();
            // The download task receives its callback, context and URL through fields before it is
            // executed.
            final AsyncTask<Void, Integer, Integer> apkDownloadTask = new InitTasks.DownloadTask();
            ((InitTasks.DownloadTask) apkDownloadTask).callback = downloadCallback;
            ((InitTasks.DownloadTask) apkDownloadTask).context = this.context;
            ((InitTasks.DownloadTask) apkDownloadTask).url = apkUrl;
            apkDownloadTask.execute();
        } else {
            // Update from the default apk
            final String defaultApkPath = CoreConfig.cachedApkPath;
            // If no file exists at cachedApkPath, ApkUpdateTask ends with code 22.
            final AsyncTask<Void, Void, Integer> task = new ApkUpdateTask(this, defaultApkPath);
            task.execute();
        }
    }

    public final class CoreDownloadCallback implements InitTasks.DownloadCallback {

    }
}
