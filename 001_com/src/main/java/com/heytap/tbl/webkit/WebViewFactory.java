/*
 * Creates the TBL WebView provider once per process, loading its class through SdkClassLoader and
 * calling its static create method with a reflectively built android.webkit.WebViewDelegate.
 * getProvider and getLoadedPackageInfo share one lock, while the provider class is cached on its
 * own so WebViewProviderHook can load it early. The two reflective helpers create the provider
 * first, then call static methods on a TBL reflection class, logging rather than throwing on
 * failure.
 */
package com.heytap.tbl.webkit;

import android.content.pm.PackageInfo;
import android.util.AndroidRuntimeException;
import android.util.Log;
import android.webkit.WebViewDelegate;

import com.oplus.tbl.webview.sdk.SdkClassLoader;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * Used to create TBL webview provider class and delegate.
 */
public class WebViewFactory {
    /**
     * Provider instance from getProvider; stays null until a creation succeeds.
     */
    private static WebViewFactoryProvider providerClass;
    private static final String LOG_TAG = "TBLSdk.WebViewFactory";

    private static WebPerformanceClient webPerformanceClient;

    private static final Object lock = new Object();
    /**
     * Provider class cached by getWebViewProviderClass, kept apart from the instance so loading
     * can happen before creation.
     */
    private static Class<WebViewFactoryProvider> providerClass2;
    private static PackageInfo loadedPackageInfo;

    /**
     * The declared no-arg constructor is made accessible and invoked, so it is reachable even if
     * not public; any failure becomes a RuntimeException.
     */
    private static Object createWebViewDelegate() {
        try {
            Class<?> clazz = Class.forName("android.webkit.WebViewDelegate");
            Constructor<?> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception e) {
            throw new RuntimeException("failed to load android.webkit.WebViewDelegate");
        }
    }

    public static WebViewFactoryProvider getProvider() {
        synchronized (lock) {
            // A failed attempt leaves providerClass null, so the next call retries; the failure is
            // logged and rethrown as AndroidRuntimeException.
            if (providerClass == null) {
                Exception exception;
                try {
                    Log.i(LOG_TAG, "Creating TBL WebView Provider...");
                    Class<WebViewFactoryProvider> providerClass3 = getWebViewProviderClass();
                    Method method = null;
                    try {
                        method = providerClass3.getMethod("create", WebViewDelegate.class);
                    } catch (Exception e) {
                        // a missing create method fails at the invoke below
                    }
                    // create is static, hence the null receiver; the result is cached before being
                    // returned.
                    providerClass = (WebViewFactoryProvider) method.invoke(null, createWebViewDelegate());
                    return providerClass;
                } catch (Exception e) {
                    exception = e;
                }
                Log.e(LOG_TAG, "Failed to instantiate TBL WebView Provider: ", exception);
                throw new AndroidRuntimeException(exception);
            }
            return providerClass;
        }
    }

    public static String getDataDirectorySuffix() {
        // null means no data directory suffix.
        return null;
    }

    public static PackageInfo getLoadedPackageInfo() {
        synchronized (lock) {
            // Built by hand once and reused: the package name of this class, versionCode 0 and
            // versionName "TBLWebView", not read from PackageManager.
            if (loadedPackageInfo == null) {
                PackageInfo packageInfo = new PackageInfo();
                packageInfo.packageName = WebViewFactory.class.getPackage().getName();
                packageInfo.versionCode = 0;
                packageInfo.versionName = "TBLWebView";
                loadedPackageInfo = packageInfo;
            }
            return loadedPackageInfo;
        }
    }

    public static WebPerformanceClient getWebPerformanceClient() {
        if (webPerformanceClient == null) {
            webPerformanceClient = new WebPerformanceClient();
        }
        return webPerformanceClient;
    }

    public static Class<WebViewFactoryProvider> getWebViewProviderClass() {
        if (providerClass2 == null) {
            // The ...ForS class is tried first, then the plain provider when loadClass returns
            // null; if both are null nothing is cached and the next call searches again.
            Class<WebViewFactoryProvider> cls = (Class<WebViewFactoryProvider>) SdkClassLoader.loadClass("com.heytap.tbl.chromium" +  ".WebViewChromiumFactoryProviderForS");
            providerClass2 = cls;
            if (cls == null) {
                providerClass2 = (Class<WebViewFactoryProvider>) SdkClassLoader.loadClass("com.heytap.tbl.chromium"+  ".WebViewChromiumFactoryProvider");
            }
        }
        return providerClass2;
    }

    public static void predictWithUrls(String[] urls, int num) {
        try {
            // getStatics makes sure the provider exists before the reflective call; a creation
            // failure lands in the catch below as well, because AndroidRuntimeException is a
            // RuntimeException.
            getProvider().getStatics();
            Class predictClass = SdkClassLoader.loadClass("com.heytap.tbl.chromium.TBLReflection");
            Method predictMethod = predictClass.getDeclaredMethod("predictWithUrls", String[].class, int.class);
            predictMethod.setAccessible(true);
            predictMethod.invoke(null, urls, num);
        } catch (Exception e) {
            Log.e(LOG_TAG, "No predictWithUrls method: " + e);
        }
    }

    public static void setWebPerformanceClient(WebPerformanceClient client) {
        // client must not be null, since both callbacks fire at once, init before init-finished.
        webPerformanceClient = client;
        webPerformanceClient.onWebViewInitCallback();
        webPerformanceClient.onWebViewInitFinishedCallback();
    }

    public static void startPreconnectPredictorInitialization() {
        try {
            getProvider().getStatics();
            Class predictClass = SdkClassLoader.loadClass("com.heytap.tbl.chromium.TBLReflection");
            Method predictMethod = predictClass.getDeclaredMethod("startPreconnectPredictorInitialization");
            predictMethod.setAccessible(true);
            predictMethod.invoke(null);
        } catch (Exception e) {
            Log.e(LOG_TAG, "No startPreconnectPredictorInitialization method: " + e);
        }
    }
}
