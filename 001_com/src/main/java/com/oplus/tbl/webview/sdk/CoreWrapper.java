/*
 * Decides at startup which TBL core the SDK will run on and records the outcome in the shared
 * sInstance's status, which initCore also returns. In shared mode it loads a helper class through
 * SdkClassLoader and registers the installed core package's APK and resource APK as asset paths.
 * Otherwise it relies on checkCoreVersion, which compares the configured core version with the one
 * compiled into the loaded dex, tidies the core directory and decides whether a newer core must be
 * fetched. Status 1 means ready; 2, 8, 9 and 16 mark the failures logged alongside them.
 */
package com.oplus.tbl.webview.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import android.util.Log;
import tbl.sdk.base.app.AppContext;
import com.heytap.common.util.TrackEventUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class CoreWrapper {
    @SuppressLint("StaticFieldLeak")
    public static CoreWrapper sCreated;
    @SuppressLint("StaticFieldLeak")
    public static CoreWrapper sInstance;
    public int status;

    /**
     * Runs only while sCreated is null. Each call replaces sInstance with a fresh wrapper whose
     * status starts at 0, and every path below sets the status before returning it.
     */
    public static int initCore() {
        Log.i("TBLSdk.CoreWrapper", "Try to get TBL core");
        boolean criticalErrorFound = sCreated != null;
        if (criticalErrorFound) {
            throw new IllegalStateException("Get TBL Core failed!");
        }
        sInstance = new CoreWrapper();
        Boolean bool = CoreConfig.sharedMode;
        // A null sharedMode counts as false, so copy or download handling is the default.
        if (!(bool == null ? false : bool.booleanValue())) {
            if (CoreConfig.isCopyMode()) {
                // Copy and download modes run the same version check and differ only in the log
                // line; a passing check overwrites any status 2 left by a failed dex lookup with
                // 1.
                if (sInstance.checkCoreVersion()) {
                    Log.i("TBLSdk.CoreWrapper", "Running in copied mode");
                    sInstance.status = 1;
                }
                return sInstance.status;
            }
            if (sInstance.checkCoreVersion()) {
                Log.i("TBLSdk.CoreWrapper", "Running in downloaded mode");
                sInstance.status = 1;
            }
            return sInstance.status;
        }
        CoreWrapper coreWrapper = sInstance;
        try {
            Class clls = SdkClassLoader.loadClass("com.heytap.tbl.chromium.TBLResourcesUtils");
            if (clls != null) {
                Context context = AppContext.context;
                // Throws PackageManager.NameNotFoundException when the core package is absent; the
                // catch below turns that, like any reflective failure, into status 16.
                ApplicationInfo applicationInfo = context.getPackageManager().getPackageInfo("com.test.tbl.core", 0).applicationInfo;
                String tBLWebViewResPath = FileUtils2.resolvePath(
                        applicationInfo.nativeLibraryDir,
                        FileUtils2.getLibFileName("tbl_webview_res.apk"));
                Method addAssetPath = TrackEventUtils.findMethod(clls, "addTBLWebViewAssetPath", Context.class, String.class);
                // Register the shared core APK first, then its resource APK.
                addAssetPath.invoke(null, context, applicationInfo.sourceDir);
                addAssetPath.invoke(null, context, tBLWebViewResPath);
            } else {
                Log.w("TBLSdk.CoreWrapper", "Not found class TBLShareUtils!");
                coreWrapper.status = 16;
                return sInstance.status;
            }
        } catch (Exception e2) {
            Log.w("TBLSdk.CoreWrapper", "TBL shared core not found: " + e2.getLocalizedMessage());
            coreWrapper.status = 16;
            return sInstance.status;
        }
        Log.i("TBLSdk.CoreWrapper", "Running in shared mode");
        coreWrapper.status = 1;
        return sInstance.status;
    }

    /**
     * Returns true when the core may be used as is. Failing to read the version from the dex sets
     * status 2 but does not fail the check; false comes only with status 9 (dex and configured
     * versions differ) or status 8 (download mode needs a newer core).
     */
    public boolean checkCoreVersion() {
        Log.d("TBLSdk.CoreWrapper", "TBL SDK Version: 200141");
        int coreVersion = CoreConfig.getVersionCode();
        Log.d("TBLSdk.CoreWrapper", "TBL Core Version: " + coreVersion);
        int dexVersionCode = 0;
        try {
            Class clls = SdkClassLoader.loadClass("com.heytap.tbl.chromium.TBLCoreVersion");
            if (clls != null) {
                Field versionField = TrackEventUtils.findField(clls, "TBLCORE_VERSION_CODE");
                Object value = null;
                try {
                    value = versionField.get(null);
                } catch (IllegalAccessException ex) {
                    Log.e("TBLSdk.ReflectUtils", "readField failed", ex);
                }
                // A null field value makes this unboxing throw NullPointerException, which the
                // catch below handles as a RuntimeException, so dexVersionCode stays 0 and the
                // mismatch test is skipped.
                dexVersionCode = (Integer) value;
            } else {
                Log.w("TBLSdk.CoreWrapper", "Not found class com.heytap.tbl.chromium.TBLCoreVersion");
                this.status = 2;
            }
        } catch (RuntimeException e) {
            Log.w("TBLSdk.CoreWrapper", "getVersionCodeFromSo failed: " + e.getLocalizedMessage());
            this.status = 2;
        }
        // Zero means the dex version is unknown. For example, a configured 200150 with a dex
        // 200141 gives status 9.
        if (dexVersionCode != 0 && coreVersion != dexVersionCode) {
            Log.w("TBLSdk.CoreWrapper", "Library version mismatch with current used!!!");
            this.status = 9;
            return false;
        }
        // The configured version is stored in the core directory only when the stored one differs,
        // so it is not rewritten on every start.
        if (FileUtils2.readVersion(CoreConfig.getCoreDir()) != coreVersion) {
            FileUtils2.saveVersion(CoreConfig.getCoreDir(), coreVersion);
        }
        final String intVersionName = Integer.toString(coreVersion);
        String coreFileDir = CoreConfig.getCoreDir();
        // Entries of the core directory that VersionDirFilter accepts for this version string are
        // deleted as unused; a missing directory yields null and nothing is removed.
        String[] childrenPath = new File(coreFileDir).list(new VersionDirFilter(intVersionName));
        if (childrenPath != null && childrenPath.length != 0) {
            for (String str : childrenPath) {
                Log.i("TBLSdk.FileUtils", "Clean unused core dir: " + str);
                FileUtils2.deleteFileTreePath(FileUtils2.resolvePath(coreFileDir, str));
            }
        }
        // Read once and cached in CoreConfig: manifest meta-data tbl_core_update set to disable or
        // false, in any letter case, turns updates off; absent meta-data leaves them on.
        if (CoreConfig.updateDisabled == null) {
            String config = CoreConfig.getMetaDataString("tbl_core_update");
            CoreConfig.updateDisabled = config != null && (config.equalsIgnoreCase("disable") || config.equalsIgnoreCase("false"));
        }
        if (CoreConfig.updateDisabled.booleanValue()) {
            Log.d("TBLSdk.CoreWrapper", "TBL Core update disabled");
            return true;
        }
        // Only download mode compares with the SDK's own version 200141. A core of 200100 fails
        // there with status 8, while 200141 or higher, version 0, or any other mode passes.
        if (!CoreConfig.isDownloadMode() || coreVersion == 0 || 200141 <= coreVersion) {
            Log.d("TBLSdk.CoreWrapper", "TBL core version check success");
            return true;
        }
        Log.i("TBLSdk.CoreWrapper", "SDK and Core version mismatch, need fetch a new core!");
        this.status = 8;
        return false;
    }
}
