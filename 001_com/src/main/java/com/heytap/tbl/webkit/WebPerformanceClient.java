/*
 * Records WebView initialisation timestamps in static fields shared by all instances and reports
 * them, along with page-load times, to overridable hooks. The static onWebViewInit and the
 * no-argument onWebViewInitFinished stamp the times. The Callback methods fill in the current time
 * if no stamp was taken, then pass it on.
 */
package com.heytap.tbl.webkit;

/**
 * 用于webview页面网络加载性能的监控，采集埋点数据
 */
public class WebPerformanceClient {
    private static long webViewInitTime;
    private static long webViewInitFinishedTime;

    public static final void onWebViewInit() {
        webViewInitTime = System.currentTimeMillis();
    }

    public final void onWebViewInitFinished() {
        webViewInitFinishedTime = System.currentTimeMillis();
    }


    public final void onWebViewInitCallback() {
        // A value of 0 means no stamp has been taken yet, so the callback time itself is used.
        if (webViewInitTime <= 0) {
            webViewInitTime = System.currentTimeMillis();
        }
        onWebViewInit(webViewInitTime);
    }

    public void onWebViewInit(long j) {
    }

    public final void onWebViewInitFinishedCallback() {
        if (webViewInitFinishedTime <= 0) {
            webViewInitFinishedTime = System.currentTimeMillis();
        }
        onWebViewInitFinished(webViewInitFinishedTime);
    }

    public void onWebViewInitFinished(long j) {
    }

    /**
     * Page-level events take the current time when called and pass it to the hook.
     */
    public final void onStartLoadUrl(WebView webView) {
        onStartLoadUrl(webView, System.currentTimeMillis());
    }

    public void onStartLoadUrl(WebView webView, long j) {
    }

    public final void onPageStarted(WebView webView) {
        onPageStarted(webView, System.currentTimeMillis());
    }

    public void onPageStarted(WebView webView, long j) {
    }

    public final void onPageFinished(WebView webView) {
        onPageFinished(webView, System.currentTimeMillis());
    }

    public void onPageFinished(WebView webView, long j) {
    }
}
