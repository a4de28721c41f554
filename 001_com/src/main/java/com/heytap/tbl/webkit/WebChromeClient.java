/*
 * Base chrome client whose platform callbacks convert their android.webkit arguments through
 * TypeConversionUtils and forward them to overloads taking package types, which subclasses
 * override instead. The defaults are passive: most package overloads do nothing or return false,
 * permission requests are denied, openFileChooser answers with null, and the quota callbacks keep
 * the current quota. When a platform view is not a package WebView, the forwarded view argument is
 * null.
 */
package com.heytap.tbl.webkit;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.webkit.ValueCallback;

public class WebChromeClient extends android.webkit.WebChromeClient {

    public interface CustomViewCallback extends android.webkit.WebChromeClient.CustomViewCallback {
    }

    /**
     * Returning false tells the platform that no chooser is shown, so filePathCallback is left
     * uninvoked by default.
     */
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        return false;
    }

    @Override
    @Deprecated
    public void openFileChooser(final ValueCallback<Uri> uploadFile, String acceptType, String capture) {
        // Delivering null answers the upload callback with no file chosen.
        uploadFile.onReceiveValue(null);
    }

    public void onRequestFocus(WebView view) {

    }

    public void onCloseWindow(WebView webView) {

    }

    public void onReceivedIcon(WebView view, Bitmap icon) {

    }

    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        return false;
    }

    /**
     * Variant taking the platform view with a package result. The platform override below passes a
     * package WebView, so overload resolution sends that call to the variant above instead.
     */
    public boolean onJsPrompt(android.webkit.WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        return false;
    }

    public void onProgressChanged(WebView view, int newProgress) {

    }

    public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {

    }

    public void onPermissionRequestCanceled(PermissionRequest request) {
    }

    /**
     * Target of the final platform onShowCustomView override; subclasses handle the custom view
     * here with the wrapped callback.
     */
    public void onShowCustomView(View view, CustomViewCallback callback) {
    }

    /**
     * @deprecated
     */
    @Deprecated
    public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
    }

    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        return false;
    }

    public boolean onJsConfirm(android.webkit.WebView view, String url, String message, JsResult result) {
        return false;
    }

    public void onReceivedTitle(WebView view, String title) {

    }

    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        return false;
    }

    public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
        return false;
    }

    public boolean onJsBeforeUnload(android.webkit.WebView view, String url, String message, JsResult result) {
        return false;
    }

    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return false;
    }

    public boolean onJsAlert(android.webkit.WebView view, String url, String message, JsResult result) {
        return false;
    }

    /**
     * Hands the message text, line number and source id to the inherited three-argument
     * onConsoleMessage before returning false. Subclasses that override only that older form
     * therefore still see console output.
     */
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        onConsoleMessage(consoleMessage.message(), consoleMessage.lineNumber(), consoleMessage.sourceId());
        return false;
    }

    @Override
   public void getVisitedHistory(final ValueCallback<String[]> callback) {
    }

    /**
     * @deprecated
     */
    @Override
    @Deprecated
    public void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota, long estimatedDatabaseSize, long totalQuota, android.webkit.WebStorage.QuotaUpdater quotaUpdater) {
        // Granting back the same quota the platform passed in leaves the limit unchanged; for
        // example, a quota of 5000000 is answered with 5000000.
        quotaUpdater.updateQuota(quota);
    }

    /**
     * The callback is never invoked here, so the geolocation request stays unanswered unless a
     * subclass calls it.
     */
    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, final android.webkit.GeolocationPermissions.Callback callback) {
    }

    public void onPermissionRequest(PermissionRequest request) {
        // Denies by default; a subclass must override this to grant any permission.
        request.deny();
    }

    @Override
    public void onPermissionRequest(android.webkit.PermissionRequest request) {
        onPermissionRequest(TypeConversionUtils.toTblPermissionRequest(request));
    }

    /**
     * Each of these platform overrides is a one-line bridge. A handler that needs the platform
     * view itself must keep its own reference, since a non-package view arrives as null.
     */
    @Override
    public void onCloseWindow(android.webkit.WebView window) {
        onCloseWindow(TypeConversionUtils.toTblWebView(window));
    }

    @Override
    public void onReceivedIcon(android.webkit.WebView view, Bitmap icon) {
        onReceivedIcon(TypeConversionUtils.toTblWebView(view), icon);
    }

    @Override
    public boolean onJsPrompt(android.webkit.WebView view, String url, String message, String defaultValue, android.webkit.JsPromptResult result) {
        // toTblWebView returns the package WebView type, so this call binds at compile time to the
        // package-view overload, not to the platform-view one with a package result.
        return onJsPrompt(TypeConversionUtils.toTblWebView(view), url, message, defaultValue, TypeConversionUtils.toTblJsPromptResult(result));
    }

    @Override
    @Deprecated
    public void onReachedMaxAppCacheSize(long requiredStorage, long quota, android.webkit.WebStorage.QuotaUpdater quotaUpdater) {
        quotaUpdater.updateQuota(quota);
    }

    @Override
    public void onProgressChanged(android.webkit.WebView view, int newProgress) {
        onProgressChanged(TypeConversionUtils.toTblWebView(view), newProgress);
    }

    @Override
    public void onReceivedTouchIconUrl(android.webkit.WebView view, String url, boolean precomposed) {
        onReceivedTouchIconUrl(TypeConversionUtils.toTblWebView(view), url, precomposed);
    }

    @Override
    public void onPermissionRequestCanceled(android.webkit.PermissionRequest request) {
        onPermissionRequestCanceled(TypeConversionUtils.toTblPermissionRequest(request));
    }

    /**
     * Declared final so every platform custom-view request goes through the converted package
     * callback. Subclasses must override the package-typed two-argument form.
     */
    @Override
    public final void onShowCustomView(View view, android.webkit.WebChromeClient.CustomViewCallback callback) {
        onShowCustomView(view, TypeConversionUtils.toTblCustomViewCallback(callback));
    }

    /**
     * @deprecated
     */
    @Override
    @Deprecated
    public void onShowCustomView(View view, int requestedOrientation, android.webkit.WebChromeClient.CustomViewCallback callback) {
        onShowCustomView(view, requestedOrientation, TypeConversionUtils.toTblCustomViewCallback(callback));
    }

    @Override
    public boolean onJsConfirm(android.webkit.WebView view, String url, String message, android.webkit.JsResult result) {
        return onJsConfirm(TypeConversionUtils.toTblWebView(view), url, message, TypeConversionUtils.toTblJsResult(result));
    }

    @Override
    public void onReceivedTitle(android.webkit.WebView view, String title) {
        onReceivedTitle(TypeConversionUtils.toTblWebView(view), title);
    }

    @Override
    public boolean onCreateWindow(android.webkit.WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        return onCreateWindow(TypeConversionUtils.toTblWebView(view), isDialog, isUserGesture, resultMsg);
    }

    @Override
    public boolean onJsBeforeUnload(android.webkit.WebView view, String url, String message, android.webkit.JsResult result) {
        return onJsBeforeUnload(TypeConversionUtils.toTblWebView(view), url, message, TypeConversionUtils.toTblJsResult(result));
    }

    @Override
    public boolean onJsAlert(android.webkit.WebView view, String url, String message, android.webkit.JsResult result) {
        return onJsAlert(TypeConversionUtils.toTblWebView(view), url, message, TypeConversionUtils.toTblJsResult(result));
    }

    @Override
    public boolean onConsoleMessage(android.webkit.ConsoleMessage consoleMessage) {
        // Copies the message, source id, line number and level into a new package ConsoleMessage,
        // so package-typed handlers receive their own type.
        return onConsoleMessage(new ConsoleMessage(consoleMessage.message(), consoleMessage.sourceId(), consoleMessage.lineNumber(), consoleMessage.messageLevel()));
    }

    @Override
    public void onRequestFocus(android.webkit.WebView view) {
        onRequestFocus(TypeConversionUtils.toTblWebView(view));
    }

    @Override
    public boolean onShowFileChooser(android.webkit.WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // The FileChooserParams object is passed through unconverted; only the view is mapped.
        return onShowFileChooser(TypeConversionUtils.toTblWebView(webView), filePathCallback, fileChooserParams);
    }
}
