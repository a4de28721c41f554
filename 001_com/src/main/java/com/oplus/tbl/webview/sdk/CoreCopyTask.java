package com.oplus.tbl.webview.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.heytap.tbl.webkit.TBLSdk;

import tbl.sdk.base.app.AppContext;
import android.util.Log;

/**
 * Runs the host-copy update on an AsyncTask and reports through the updater's listener, which is
 * cast to UpdateDelegate. Returns 1 on success, 16 when no host qualifies and 20 when the copy
 * throws.
 */
public final class CoreCopyTask extends AsyncTask<Void, Void, Integer> {
    public final TBLUpdater updater;

    public CoreCopyTask(TBLUpdater updater) {
        this.updater = updater;
    }

    @Override
    public final void onPreExecute() {
        Log.i("TBLSdk.Delegate", "onTBLUpdateStarted");
    }

    @Override
    public final Integer doInBackground(Void... voids) {
        Integer result;
        // Pick the first installed host package that shares its core info
        String hostName = null;
        String[] hosts = PackageNames.packageNames;
        // Only the first two entries of PackageNames.packageNames are checked, in order. The array must
        // hold at least two names or this loop throws.
        for (int i = 0; i < 2; i++) {
            String packageName = hosts[i];
            Context context = this.updater.context;
            ApplicationInfo appInfo = null;
            try {
                appInfo = context.getPackageManager().getApplicationInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                Log.w("TBLSdk.CopyUtils", "getApplicationInfo failed: " + packageName);
            }
            // A package that is not installed is skipped without a share-info check. An installed
            // one without "core_info" is logged and the loop moves on to the next entry.
            if (appInfo != null) {
                if (FileProviderUri.getUriFromFile(context, packageName, "core_info") != null) {
                    Log.i("TBLSdk.CopyUtils", "checkHostShareInfo succeed, package: " + packageName);
                    hostName = packageName;
                    break;
                }
                Log.w("TBLSdk.CopyUtils", "checkHostShareInfo failed, package: " + packageName);
            }
        }
        if (hostName == null) {
            Log.w("TBLSdk.Updater", "Check host info failed, no host found");
            result = 16;
        } else {
            Context context = AppContext.context;
            CoreCopier coreCopier = new CoreCopier();
            coreCopier.context = context;
            coreCopier.hostPackageName = hostName;
            // The copier stages its work under "temp" inside the app's private "core_tbl"
            // directory.
            coreCopier.tempPath = FileUtils2.resolvePath(context.getDir("core_tbl", 0).getAbsolutePath(), "temp");
            try {
                coreCopier.copyCoreFromHost();
            } catch (Exception e) {
                Log.d("TBLSdk.Updater", "Copy core exception: " + e);
                return 20;
            }
            Log.i("TBLSdk.Updater", "Copy core succeed!");
            result = 1;
        }
        return result;
    }

    @Override
    public final void onPostExecute(Integer retCode) {
        // Any code above 1 counts as failure. Only 1 marks the core ready and fires the init
        // callback.
        if (retCode > 1) {
            ((UpdateDelegate) this.updater.listener).onUpdateFailed(retCode);
        } else {
            UpdateDelegate delegate = (UpdateDelegate) this.updater.listener;
            Log.i("TBLSdk.Delegate", "onTBLUpdateCompleted");
            delegate.initInProgress = true;
            TBLSdk.TBLSdkInitCallback callback = delegate.initCallback;
            if (callback != null) {
                callback.onCoreReady();
            }
        }
    }
}
