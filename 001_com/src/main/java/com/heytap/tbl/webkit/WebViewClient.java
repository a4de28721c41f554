/*
 * A WebViewClient base class that adapts platform callbacks to overloads taking this package's
 * types. Each platform @Override converts the view with TypeConversionUtils.toTblWebView, wraps
 * requests, errors and handlers in the wrapper classes, and calls the same-named overload, which
 * subclasses are meant to override. The defaults decide outcomes: auth, SSL and client-certificate
 * requests are cancelled, form resubmission and excess redirects are refused, and Safe Browsing
 * hits show an interstitial. The request-based overloads fall back to the older URL-string ones,
 * so a subclass that overrides only the string form still sees every call.
 */
package com.heytap.tbl.webkit;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.net.http.SslError;
import android.os.Message;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.ViewRootImpl;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.heytap.tbl.wrapper.ClientCertRequestWrapper;
import com.heytap.tbl.wrapper.HttpAuthHandlerWrapper;
import com.heytap.tbl.wrapper.RenderProcessGoneDetailWrapper;
import com.heytap.tbl.wrapper.SafeBrowsingResponseWrapper;
import com.heytap.tbl.wrapper.SslErrorHandlerWrapper;
import com.heytap.tbl.wrapper.WebResourceErrorWrapper;
import com.heytap.tbl.wrapper.WebResourceRequestWrapper;

public class WebViewClient extends android.webkit.WebViewClient {

    /**
     * This returns null by default, and no platform callback in this class forwards to it.
     */
    public String interceptMediaUrl(WebView view, String url) {
        return null;
    }

    /**
     * The TBL overload is empty by default; the platform override further down forwards here.
     */
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
    }

    @RequiresApi(21)
    @SuppressLint("NewApi")
    @Override
    public boolean shouldOverrideUrlLoading(android.webkit.WebView view, android.webkit.WebResourceRequest request) {
        // The call chain is platform request, then TBL request, then the TBL string overload,
        // which returns false by default, so the view loads the URL itself.
        return shouldOverrideUrlLoading(TypeConversionUtils.toTblWebView(view), new WebResourceRequestWrapper(request));
    }

    @RequiresApi(21)
    @SuppressLint("NewApi")
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return shouldOverrideUrlLoading(view, request.getUrl().toString());
    }

    public void onFormResubmission(WebView view, Message dontResend, Message resend) {
        // By default the dontResend message is sent, so the form data is not posted again.
        dontResend.sendToTarget();
    }

    public void onLoadResource(WebView view, String url) {
    }

    public void onPageCommitVisible(WebView view, String url) {
    }

    @SuppressWarnings("deprecation")
    public void onReceivedLoginRequest(WebView view, String realm, @Nullable String account, String args) {
    }

    public void onSafeBrowsingHit(WebView view, WebResourceRequest request, int threatType, SafeBrowsingResponse callback) {
        // By default the Safe Browsing warning page is shown, with true passed as its flag.
        callback.showInterstitial(true);
    }

    public void onScaleChanged(WebView view, float oldScale, float newScale) {
    }

    /**
     * Key events are routed through onUnhandledKeyEvent, so a subclass that overrides only the key
     * handler also sees them. All other input goes straight to the view root.
     */
    public void onUnhandledInputEvent(WebView view, InputEvent event) {
        if (event instanceof KeyEvent) {
            onUnhandledKeyEvent(view, (KeyEvent) event);
        } else {
            dispatchUnhandledInput(view, event);
        }
    }

    public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
        dispatchUnhandledInput(view, event);
    }

    public void updateThemeColor(WebView view, int color) {
    }

    /**
     * This dispatches to the view's ViewRootImpl. When the root is null, the event is dropped.
     */
    private void dispatchUnhandledInput(WebView view, InputEvent event) {
        ViewRootImpl root = view.getViewRootImpl();
        if (root != null) {
            root.dispatchUnhandledInputEvent(event);
        }
    }

    public void onPageFinished(WebView view, String url) {
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    public void onPluginDestroy(WebView view, String url, int id) {
    }

    public void onPluginReady(WebView view, String url, int id, SurfaceTexture texture) {
    }

    @RequiresApi(21)
    @Nullable
    @SuppressLint("NewApi")
    @Override
    public WebResourceResponse shouldInterceptRequest(android.webkit.WebView view, android.webkit.WebResourceRequest request) {
        // This follows the same chain as URL loading. The string overload returns null by default,
        // so the view fetches the resource itself.
        return shouldInterceptRequest(TypeConversionUtils.toTblWebView(view), new WebResourceRequestWrapper(request));
    }


    @RequiresApi(21)
    @Nullable
    @SuppressLint("NewApi")
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        return shouldInterceptRequest(view, request.getUrl().toString());
    }

    @Deprecated
    @Override
    public void onTooManyRedirects(android.webkit.WebView view, Message cancelMsg, Message continueMsg) {
        onTooManyRedirects(TypeConversionUtils.toTblWebView(view), cancelMsg, continueMsg);
    }

    @Deprecated
    public void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg) {
        // By default the cancel message is sent, which stops the redirect chain.
        cancelMsg.sendToTarget();
    }

    @Override
    public void onUnhandledKeyEvent(android.webkit.WebView view, KeyEvent event) {
        onUnhandledKeyEvent(TypeConversionUtils.toTblWebView(view), event);
    }

    @Deprecated
    public void onReceivedError(com.heytap.tbl.webkit.WebView view, int errorCode, String description, String failingUrl) {
    }

    @Deprecated
    @Override
    public void onReceivedError(android.webkit.WebView view, int errorCode, String description, String failingUrl) {
        // The legacy four-argument error callback is only converted and forwarded, with no
        // filtering.
        onReceivedError(TypeConversionUtils.toTblWebView(view), errorCode, description, failingUrl);
    }

    @Override
    public void onReceivedError(android.webkit.WebView view, android.webkit.WebResourceRequest request, android.webkit.WebResourceError error) {
        // Both the request and the error are wrapped before the TBL overload sees them.
        onReceivedError(TypeConversionUtils.toTblWebView(view), new WebResourceRequestWrapper(request), new WebResourceErrorWrapper(error));
    }

    @SuppressLint("NewApi")
    @RequiresApi(21)
    public void onReceivedError(
            com.heytap.tbl.webkit.WebView view,
            WebResourceRequest request,
            WebResourceError error) {
        // Only main-frame errors are turned into the legacy four-argument call. For example, a
        // failed image request has isForMainFrame false and stops here.
        if (request.isForMainFrame()) {
            onReceivedError(view, error.getErrorCode(), error.getDescription().toString(), request.getUrl().toString());
        }
    }

    public void onReceivedHttpError(com.heytap.tbl.webkit.WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
    }

    @Override
    public void onReceivedHttpError(android.webkit.WebView view, android.webkit.WebResourceRequest request, android.webkit.WebResourceResponse errorResponse) {
        // The error response is converted with TypeConversionUtils, not with a wrapper class.
        onReceivedHttpError(TypeConversionUtils.toTblWebView(view), new WebResourceRequestWrapper(request), TypeConversionUtils.toTblWebResourceResponse(errorResponse));
    }

    @Override
    public void onReceivedHttpAuthRequest(android.webkit.WebView view, android.webkit.HttpAuthHandler handler, String host, String realm) {
        onReceivedHttpAuthRequest(TypeConversionUtils.toTblWebView(view), new HttpAuthHandlerWrapper(handler), host, realm);
    }

    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        // By default the auth request is cancelled, so no credentials are sent.
        handler.cancel();
    }

    @Override
    public void onReceivedSslError(android.webkit.WebView view, android.webkit.SslErrorHandler handler, SslError error) {
        onReceivedSslError(TypeConversionUtils.toTblWebView(view), new SslErrorHandlerWrapper(handler), error);
    }

    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // By default the SSL error is cancelled, so loading does not continue past the certificate
        // problem.
        handler.cancel();
    }

    @Override
    public void onReceivedClientCertRequest(android.webkit.WebView view, android.webkit.ClientCertRequest request) {
        onReceivedClientCertRequest(TypeConversionUtils.toTblWebView(view), new ClientCertRequestWrapper(request));
    }

    public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
        // By default the client-certificate request is cancelled, and no certificate is offered.
        request.cancel();
    }

    @Override
    public void doUpdateVisitedHistory(android.webkit.WebView view, String url, boolean isReload) {
        doUpdateVisitedHistory(TypeConversionUtils.toTblWebView(view), url, isReload);
    }

    @Override
    public void onFormResubmission(android.webkit.WebView view, Message dontResend, Message resend) {
        onFormResubmission(TypeConversionUtils.toTblWebView(view), dontResend, resend);
    }

    @Override
    public void onLoadResource(android.webkit.WebView view, String url) {
        onLoadResource(TypeConversionUtils.toTblWebView(view), url);
    }

    @Override
    public void onPageCommitVisible(android.webkit.WebView view, String url) {
        onPageCommitVisible(TypeConversionUtils.toTblWebView(view), url);
    }

    @Override
    public void onPageFinished(android.webkit.WebView view, String url) {
        onPageFinished(TypeConversionUtils.toTblWebView(view), url);
    }

    @Override
    public void onReceivedLoginRequest(android.webkit.WebView view, String realm, @Nullable String account, String args) {
        onReceivedLoginRequest(TypeConversionUtils.toTblWebView(view), realm, account, args);
    }

    @RequiresApi(27)
    @SuppressLint("Override")
    @Override
    public void onSafeBrowsingHit(android.webkit.WebView view, android.webkit.WebResourceRequest request, int threatType, android.webkit.SafeBrowsingResponse callback) {
        onSafeBrowsingHit(TypeConversionUtils.toTblWebView(view), new WebResourceRequestWrapper(request), threatType, new SafeBrowsingResponseWrapper(callback));
    }

    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        // The default return of true tells the platform the renderer loss was handled, so the app
        // process is not killed.
        return true;
    }

    @Override
    public boolean onRenderProcessGone(android.webkit.WebView view, android.webkit.RenderProcessGoneDetail detail) {
        // The detail is wrapped before it reaches the TBL overload.
        return onRenderProcessGone(TypeConversionUtils.toTblWebView(view), new RenderProcessGoneDetailWrapper(detail));
    }

    @Override
    public void onScaleChanged(android.webkit.WebView view, float oldScale, float newScale) {
        onScaleChanged(TypeConversionUtils.toTblWebView(view), oldScale, newScale);
    }

    @Override
    public void onUnhandledInputEvent(android.webkit.WebView view, InputEvent event) {
        onUnhandledInputEvent(TypeConversionUtils.toTblWebView(view), event);
    }

    @Nullable
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // A null return means no replacement response, so the resource is loaded normally.
        return null;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(android.webkit.WebView view, String url) {
        return shouldInterceptRequest(TypeConversionUtils.toTblWebView(view), url);
    }

    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
        // A false return lets the view handle the key event itself.
        return false;
    }

    @Override
    public boolean shouldOverrideKeyEvent(android.webkit.WebView view, KeyEvent event) {
        return shouldOverrideKeyEvent(TypeConversionUtils.toTblWebView(view), event);
    }

    @Deprecated
    public boolean shouldOverrideUrlLoading(com.heytap.tbl.webkit.WebView view, String url) {
        // A false return lets the view continue loading the URL itself.
        return false;
    }

    @Deprecated
    @Override
    public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
        return shouldOverrideUrlLoading(TypeConversionUtils.toTblWebView(view), url);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
        // Unlike the other forwarders, this one calls super before the TBL overload, so the
        // platform default runs first.
        super.onPageStarted(view, url, favicon);
        onPageStarted(TypeConversionUtils.toTblWebView(view), url, favicon);
    }
}
