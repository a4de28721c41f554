/*
 * Swaps the framework's static WebView provider for the TBL one by writing
 * android.webkit.WebViewFactory.sProviderInstance through reflection. hookProvider serializes
 * callers, and the AtomicBoolean lets only the first call try the swap; later calls return the
 * stored result. Success moves TBLSdk off the system WebView and reports the time taken; failure
 * moves it back, records init error 12 and, once the provider exists, resets the WebView context
 * through RollBack. preloadTBLClass only loads the provider class early and reports its load time.
 */
package com.heytap.tbl.webkit;

import android.os.SystemClock;

import com.oplus.tbl.webview.report.EventReporter;
import com.oplus.tbl.webview.sdk.RollBack;

import android.util.Log;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicBoolean;

class WebViewProviderHook {
    private static volatile boolean hookSucceeded = false;
    private static final AtomicBoolean hookStarted = new AtomicBoolean();

    public WebViewProviderHook() {}

    public static boolean hookProvider(boolean msLoad) {
        synchronized (WebViewProviderHook.class) {
            return hookProviderInternal(msLoad);
        }
    }

    private static boolean hookProviderInternal(boolean msLoaded) {
        final long start = SystemClock.elapsedRealtime();
        // Only the first call gets past here and the flag is never cleared, so a first call made
        // before TBL is ready also blocks every later attempt.
        if (!hookStarted.getAndSet(true)) {
            boolean binderSet = false;
            try {
                if (msLoaded || isTBLReady()) {

                    WebViewFactoryProvider provider = WebViewFactory.getProvider();
                    // Set right after the provider exists, so the catch knows RollBack must reset
                    // the WebView context.
                    binderSet = true;

                    // Abort before setting the provider if the SDK check task has timed out.
                    checkNotCancelled();

                    Field field = android.webkit.WebViewFactory.class.getDeclaredField("sProviderInstance");
                    field.setAccessible(true);

                    // Abort before setting the provider if the SDK check task has timed out.
                    checkNotCancelled();

                    Object sysWebViewProvider = field.get(null);
                    // An existing system provider is only logged; it is still overwritten below.
                    if (sysWebViewProvider != null) {
                        Log.w("TBLSdk.WebViewUtil", "Sys WebView already launched");
                    }

                    field.set(null, provider);
                    TBLSdk.useSystemWebView(false);

                    hookSucceeded = true;
                    Log.i("TBLSdk.WebViewUtil", "Hook webview provider succeed");
                } else {
                    hookSucceeded = false;
                    return hookSucceeded;
                }
            } catch (Exception e) {
                Log.e("TBLSdk.WebViewUtil", "Hook webview provider failed, " + e);
                TBLSdk.useSystemWebView(true);
                TBLSdk.sdkInitError(12);
                if (binderSet) {
                    RollBack.resetWebViewContext();
                }
            }
            // Reached after success or a caught failure, but not after the not-ready return, which
            // logs no timing.
            final long duration = SystemClock.elapsedRealtime() - start;
            Log.d("TBLSdk.WebViewUtil", "Time of hook webview provider: " + duration +
                " ms, result: " + hookSucceeded);
            if (hookSucceeded) {
                EventReporter.reportEvent(11, String.valueOf(duration));
            }
        } else {
            Log.d("TBLSdk.WebViewUtil", "Hook provider already started");
        }
        return hookSucceeded;
    }

    /**
     * Example: isUsingSystemWebView true gives false whatever the core flags say; otherwise either
     * isCoreReady or canUseTBLWebView suffices.
     */
    private static boolean isTBLReady() {
        // 检查UseSystemWebView和TBLWebview初始化标志位
        boolean canInitTBLWebView = !TBLSdk.isUsingSystemWebView() && (TBLSdk.isCoreReady() || TBLSdk.canUseTBLWebView());

        if (canInitTBLWebView) {
            return true;
        }

        Log.i("TBLSdk.WebViewUtil", "TBL WebView is not ready");
        return false;
    }

    private static void checkNotCancelled() {
        // The exception lands in the catch of hookProviderInternal, which falls back to the system
        // WebView.
        if (TBLSdk.isCheckTaskCancelled()) {
            throw new RuntimeException("Check task timeout, stop hook");
        }
    }

    public static boolean preloadTBLClass() {
        boolean res = false;
        final long start = SystemClock.elapsedRealtime();
        try {
            WebViewFactory.getWebViewProviderClass();
            res = true;
        } catch (Exception e) {
            Log.w("TBLSdk.WebViewUtil", "tryLoadTBLClass exception: " + e);
        }
        final long duration = SystemClock.elapsedRealtime() - start;
        Log.d("TBLSdk.WebViewUtil", "Time of pre load TBL class: " + duration + " ms, result: " + res);
        if (res) {
            EventReporter.reportEvent(10, String.valueOf(duration));
        }
        return res;
    }
}
