/*
 * Restores the system WebView after the TBL core is rolled back, using reflection on hidden
 * framework members. resetWebViewContext clears WebViewFactory's cached provider and then calls
 * resetAssetManager. That method builds a fresh AssetManager, fills it through updateAssetPathList
 * with the app's current asset paths minus those containing "tbl_webview_res", and swaps it into
 * every live Resources object tracked by ResourcesManager. Only after the swap is getProvider
 * called again, so the provider is recreated against the new assets. Failures are logged rather
 * than thrown, so a partial reset can leave state half-changed.
 */
package com.oplus.tbl.webview.sdk;

import tbl.sdk.base.app.AppContext;
import android.util.Log;

import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;
import android.webkit.WebViewFactory;


import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public final class RollBack {

    /**
     * Lists the asset paths loaded in the manager by asking each ApkAssets for its path; returns
     * null when there are none or reflection fails, and skips empty paths.
     */
    public static ArrayList<String> getAssetPaths(AssetManager assetManager) {
        ArrayList<String> assetPaths = new ArrayList<>();
        try {
            Class<?> apkAssetsClass = Class.forName("android.content.res.ApkAssets");
            Method getAssetPathMethod = apkAssetsClass.getDeclaredMethod("getAssetPath");
            getAssetPathMethod.setAccessible(true);

            Method getApkAssetsMethod = AssetManager.class.getDeclaredMethod("getApkAssets");
            Object[] apkAssetsArray = (Object[]) getApkAssetsMethod.invoke(assetManager);
            if (apkAssetsArray.length <= 0) {
                return null;
            }

            for (Object apkAssets : apkAssetsArray) {
                String assetPath = (String) getAssetPathMethod.invoke(apkAssets);
                if (!TextUtils.isEmpty(assetPath)) {
                    assetPaths.add(assetPath);
                }
            }
        } catch (Exception e) {
            Log.e("TBLSdk.RollBack", "Failed to getAssetPathList :" + e);
            assetPaths = null;
        }
        return assetPaths;
    }

    /**
     * Logs the elapsed time whether or not the reset succeeded.
     */
    public static void resetWebViewContext() {
        long startTime = SystemClock.elapsedRealtime();
        try {
            Field sProviderInstanceField =
                    WebViewFactory.class.getDeclaredField("sProviderInstance");
            sProviderInstanceField.setAccessible(true);

            // Clearing the cached provider makes the later getProvider call build a new one
            // instead of returning the existing instance.
            if (sProviderInstanceField.get(null) != null) {
                sProviderInstanceField.set(null, null);
            }
            resetAssetManager();

            Method getProviderMethod =
                    WebViewFactory.class.getDeclaredMethod("getProvider");
            getProviderMethod.setAccessible(true);
            getProviderMethod.invoke(null);
        } catch (Exception e) {
            Log.e("TBLSdk.RollBack", "Invoke resetWebViewContext exception: " + e);
        }
        long elapsedTime = SystemClock.elapsedRealtime() - startTime;
        Log.d("TBLSdk.RollBack",
                "Time of createSysWebViewProvider: " + elapsedTime + " ms");
    }

    public static void resetAssetManager() {
        try {
            // The fresh manager starts with whatever default paths the framework gives a new
            // AssetManager; updateAssetPathList adds the app's extra paths on top.
            Constructor<AssetManager> constructor = AssetManager.class.getConstructor();
            AssetManager assetManager = constructor.newInstance();
            updateAssetPathList(assetManager);

            Class<?> resourcesManagerClass = Class.forName("android.app.ResourcesManager");
            Method getInstanceMethod =
                    resourcesManagerClass.getDeclaredMethod("getInstance");
            getInstanceMethod.setAccessible(true);

            Field mResourceReferencesField;
            Object resourcesManager = getInstanceMethod.invoke(null);

            Collection<WeakReference<Resources>> resourceReferences;
            // The active resources are read from an ArrayMap named mActiveResources where present,
            // and from the mResourceReferences collection otherwise.
            try {
                mResourceReferencesField =
                        resourcesManagerClass.getDeclaredField("mActiveResources");
                mResourceReferencesField.setAccessible(true);
                ArrayMap<?, WeakReference<Resources>> activeResources =
                        (ArrayMap<?, WeakReference<Resources>>)
                                mResourceReferencesField.get(resourcesManager);
                resourceReferences = activeResources.values();
            } catch (NoSuchFieldException e) {
                mResourceReferencesField =
                        resourcesManagerClass.getDeclaredField("mResourceReferences");
                mResourceReferencesField.setAccessible(true);
                resourceReferences = (Collection<WeakReference<Resources>>)
                        mResourceReferencesField.get(resourcesManager);
            }
            if (resourceReferences == null) {
                Log.w("TBLSdk.RollBack",
                        "Failed to get the list of resource references");
                return;
            }

            // Newer platforms keep the AssetManager inside ResourcesImpl, older ones in Resources.mAssets
            Field mResourcesImplField = null;
            Field mAssetsField = null;
            // Exactly one of these two fields is set: mResourcesImplField when Resources has that
            // field, mAssetsField only as a fallback.
            try {
                mResourcesImplField = Resources.class.getDeclaredField("mResourcesImpl");
                mResourcesImplField.setAccessible(true);
            } catch (Throwable ignored) {
                mAssetsField = Resources.class.getDeclaredField("mAssets");
                mAssetsField.setAccessible(true);
            }

            for (WeakReference<Resources> wr : resourceReferences) {
                // References whose Resources have already been collected are skipped.
                Resources resources = wr.get();
                if (resources == null) {
                    continue;
                }
                try {
                    // When mAssetsField is null this call throws, and the catch sets mAssets on
                    // the Resources object's ResourcesImpl instead.
                    mAssetsField.set(resources, assetManager);
                } catch (Throwable ignored) {
                    Object resourcesImpl = mResourcesImplField.get(resources);
                    Field implAssets =
                            resourcesImpl.getClass().getDeclaredField("mAssets");
                    implAssets.setAccessible(true);
                    implAssets.set(resourcesImpl, assetManager);
                }
                Configuration config = resources.getConfiguration();
                // Updating with the current configuration and metrics makes the Resources pick up
                // the swapped AssetManager.
                resources.updateConfiguration(config, resources.getDisplayMetrics());
            }
        } catch (Exception e) {
            Log.e("TBLSdk.RollBack", "Reset AssetManager exception: " + e);
        }
    }

    /**
     * Adds to the given manager each current app asset path that it does not already have, leaving
     * out paths containing "tbl_webview_res".
     */
    public static void updateAssetPathList(AssetManager assetManager) {
        // Only the keys matter: they are the paths the given manager already holds, used to avoid
        // adding duplicates.
        HashMap<String, Boolean> defaultAssetPaths = null;
        try {
            ArrayList<String> defaultAssets = getAssetPaths(assetManager);
            if (defaultAssets != null && defaultAssets.size() > 0) {
                defaultAssetPaths = new HashMap<>();
                for (String path : defaultAssets) {
                    defaultAssetPaths.put(path, false);
                }
            }
        } catch (Exception e) {
            Log.w("TBLSdk.RollBack",
                    "Failed to get default asset list: " + e);
        }

        try {
            AssetManager currentAssetManager =
                    AppContext.context.getResources().getAssets();
            ArrayList<String> currentAssetPaths = getAssetPaths(currentAssetManager);

            ArrayList<String> newAssetPaths = new ArrayList<>();
            // Example: current paths A, B and X/tbl_webview_res.apk with defaults {A} add only B.
            // When the default list could not be read, nothing is added.
            for (String path : currentAssetPaths) {
                if (!path.contains("tbl_webview_res")) {
                    if (defaultAssetPaths != null && !defaultAssetPaths.containsKey(path)) {
                        newAssetPaths.add(path);
                    }
                }
            }

            if (!newAssetPaths.isEmpty()) {
                Method addAssetPathMethod =
                        AssetManager.class.getDeclaredMethod("addAssetPath", String.class);
                addAssetPathMethod.setAccessible(true);

                for (String path : newAssetPaths) {
                    int resultCode = (int) addAssetPathMethod.invoke(assetManager, path);
                    // A result of 0 from addAssetPath is treated as failure and only logged; the
                    // remaining paths are still added.
                    if (resultCode == 0) {
                        Log.w("TBLSdk.RollBack",
                                "Failed to add additional asset when rollback");
                    }
                }
            }
        } catch (Exception e) {
            Log.e("TBLSdk.RollBack", "Invoke updateAssetPathList exception: " + e);
        }
    }
}
