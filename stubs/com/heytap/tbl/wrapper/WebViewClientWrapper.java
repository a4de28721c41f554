// Stand-in for the TBL web engine's wrapper of a platform web view client (outside SDK, not in the
// tree): the page callbacks go to the platform client.
package com.heytap.tbl.wrapper;

import android.graphics.Bitmap;

import com.heytap.tbl.webkit.WebViewClient;

public class WebViewClientWrapper extends WebViewClient {
    private final android.webkit.WebViewClient client;

    public WebViewClientWrapper(android.webkit.WebViewClient client) {
        this.client = client;
    }

    @Override
    public boolean shouldOverrideUrlLoading(android.webkit.WebView view, android.webkit.WebResourceRequest request) {
        return client.shouldOverrideUrlLoading(view, request);
    }

    @Override
    public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
        client.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(android.webkit.WebView view, String url) {
        client.onPageFinished(view, url);
    }

    @Override
    public com.heytap.tbl.webkit.WebResourceResponse shouldInterceptRequest(android.webkit.WebView view,
            android.webkit.WebResourceRequest request) {
        return com.heytap.tbl.webkit.TypeConversionUtils.toTblWebResourceResponse(client.shouldInterceptRequest(view, request));
    }

    @Override
    public void onReceivedError(android.webkit.WebView view, android.webkit.WebResourceRequest request,
            android.webkit.WebResourceError error) {
        client.onReceivedError(view, request, error);
    }
}
