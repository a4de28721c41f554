/*
 * Creates the webview core's class loader once and loads classes from it. loadClass picks
 * standalone or shared mode from CoreConfig.sharedMode and calls createLoader or
 * createSharedLoader while holding a lock on the class. Both return the cached sLoader if one
 * exists; otherwise they build a DexLoader from the app context and cache it. When no loader or no
 * class is found, loadClass falls back to Class.forName.
 */
package com.oplus.tbl.webview.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.SystemClock;

import android.util.Log;
import tbl.sdk.base.app.AppContext;
import com.oplus.tbl.webview.classloader.DexLoader;

import java.io.File;

/**
 * Creates class loader for Webview.
 */
public final class SdkClassLoader {
    /**
     * Shared by both modes: whichever mode creates it first is returned later, even if the mode
     * changes.
     */
    public static DexLoader sLoader;

    // Create DexClassLoader in standalone loader
    public static DexLoader createLoader() {
        try {
            DexLoader dexLoader = sLoader;
            if (dexLoader != null) {
                return dexLoader;
            }
            Context appContext = AppContext.context;
            // Without an app context nothing is cached, so a later call can retry.
            if (appContext == null) {
                return null;
            }
            String coreDir = CoreConfig.getCoreDir();
            ClassLoader parentLoader = appContext.getClassLoader();
            // A DexLoader constructor exception is caught below and leaves sLoader null. A
            // timed-out creation is still cached, with a null loader inside.
            sLoader = new DexLoader(parentLoader, coreDir);
            return sLoader;
        } catch (Exception e) {
            Log.e("TBLSdk.ClassLoader", "createLoader error: " + e.getLocalizedMessage());
            return null;
        }
    }

    // Create a PathClassLoader over the installed core package
    public static DexLoader createSharedLoader() {
        try {
            DexLoader dexLoader = sLoader;
            if (dexLoader != null) {
                return dexLoader;
            }
            Context appContext = AppContext.context;
            if (appContext == null) {
                return null;
            }

            PackageManager packageManager = appContext.getPackageManager();
            // If the core package is not installed this throws NameNotFoundException, which is
            // caught below and returns null.
            PackageInfo packageInfo = packageManager.getPackageInfo("com.test.tbl.core", 0);
            ApplicationInfo appInfo = packageInfo.applicationInfo;
            String apkPath = appInfo.publicSourceDir;
            // The core's signature is checked as for a downloaded core: the native check first,
            // then the app's own signature.
            if (CoreConfig.isVerifyEnabled() && !TBLJNIUtils.verifyApkSignature(apkPath)
                    && packageManager.checkSignatures(appContext.getPackageName(), "com.test.tbl.core")
                    != PackageManager.SIGNATURE_MATCH) {
                // Reached only when verification is on and both the native check and the package
                // manager comparison fail; if either check passes, the core loads.
                Log.e("TBLSdk.ClassLoader", "createLoaderForShared error: core package signature mismatch");
                return null;
            }
            String libPath = appInfo.nativeLibraryDir;
            // The resource apk is looked up in the core's native library dir, under the name that
            // FileUtils2.getLibFileName gives.
            String resourcePath = FileUtils2.resolvePath(libPath, FileUtils2.getLibFileName("tbl_webview_res.apk"));

            // The resource apk comes first and the core apk second, as in
            // "<libdir>/<resname>:<apk>", so classes found in the resource file take precedence.
            String dexPath = resourcePath + File.pathSeparator + apkPath;
            ClassLoader parentLoader = appContext.getClassLoader();
            sLoader = new DexLoader(dexPath, libPath, parentLoader);
            return sLoader;
        } catch (Exception e) {
            Log.e("TBLSdk.ClassLoader", "createLoaderForShared error: " + e.getLocalizedMessage());
            return null;
        }
    }

    public static Class<?> loadClass(String name) {
        DexLoader dexLoader;
        final long start = SystemClock.elapsedRealtime();
        // The lock ensures that concurrent first calls create only one loader.
        synchronized (SdkClassLoader.class) {
            Boolean sharedLoaderEnabled = CoreConfig.sharedMode;
            // A null sharedMode counts as standalone.
            if (sharedLoaderEnabled == null || !sharedLoaderEnabled) {
                dexLoader = createLoader();
            } else {
                dexLoader = createSharedLoader();
            }
        }

        Class<?> clazz = null;
        if (dexLoader != null) {
            try {
                ClassLoader classLoader = dexLoader.loader;
                if (classLoader != null) {
                    // dexLoader.loader may be null after a failed or timed-out creation; in that
                    // case only the fallback is tried.
                    clazz = classLoader.loadClass(name);
                }
            } catch (ClassNotFoundException e) {
                clazz = null;
                Log.w("TBLSdk.DexLoader", "loadClass class failed: " + e.getLocalizedMessage());
            }
        }

        // Fall back to Class.forName, e.g. for system classes
        if (clazz == null) {
            try {
                // Class.forName uses the loader that defined SdkClassLoader; if it misses too, the
                // result is null.
                clazz = Class.forName(name);
            } catch (ClassNotFoundException ignored) {
            }
        }

        if (clazz != null) {
            // Time is logged only for classes that were found, and on the first call it includes
            // loader creation.
            final long elapsedTime = SystemClock.elapsedRealtime() - start;
            Log.d("TBLSdk.ClassLoader", "Time of loadClass: " + elapsedTime + " ms, " + name);
        }
        return clazz;
    }
}
