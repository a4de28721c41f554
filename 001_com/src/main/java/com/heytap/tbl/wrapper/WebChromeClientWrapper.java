/*
 * Adapts an existing system android.webkit.WebChromeClient to the TBL WebChromeClient type, so a
 * client written for the system WebView can be set where a TBL client is expected. Nearly every
 * callback is forwarded with its arguments and returns the wrapped client's value unchanged. The
 * JavaScript dialog callbacks differ: they first turn the TBL result object into a system
 * JsPromptResult through TypeConversionUtils, because the wrapped client accepts only system
 * result types. The view parameters are already system WebView instances and are passed as is.
 */
package com.heytap.tbl.wrapper;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebStorage;
import android.webkit.WebView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.heytap.tbl.webkit.JsPromptResult;
import com.heytap.tbl.webkit.JsResult;
import com.heytap.tbl.webkit.TypeConversionUtils;
import com.heytap.tbl.webkit.WebChromeClient;

public class WebChromeClientWrapper extends WebChromeClient{

    /**
     * The wrapped system client, set only in the constructor; every callback dereferences it.
     */
    private android.webkit.WebChromeClient chromeClient;

    public WebChromeClientWrapper(android.webkit.WebChromeClient chromeClient){
        this.chromeClient = chromeClient;
    }

    @Override
    @Nullable
    public Bitmap getDefaultVideoPoster() {
        // Returning null lets the WebView use its default poster, per the platform contract.
        return chromeClient.getDefaultVideoPoster();
    }

    @Override
    @Nullable public View getVideoLoadingProgressView() {
        return chromeClient.getVideoLoadingProgressView();
    }

    @Override
    public void getVisitedHistory(ValueCallback<String[]> callback) {
        chromeClient.getVisitedHistory(callback);
    }

    @Override
    public void onCloseWindow(WebView window) {
        chromeClient.onCloseWindow(window);
    }

    @Override
    @Deprecated public void onConsoleMessage(String message, int lineNumber, String sourceID) {
        chromeClient.onConsoleMessage(message, lineNumber, sourceID);
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        // True means the wrapped client will create the window and send resultMsg; the value is
        // returned as is.
        return chromeClient.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
    }

    @Override
    @Deprecated
    public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota,
                                        long estimatedSize, long totalUsedQuota,
                                        WebStorage.QuotaUpdater quotaUpdater) {
        chromeClient.onExceededDatabaseQuota(url, databaseIdentifier, currentQuota, estimatedSize, totalUsedQuota, quotaUpdater);
    }

    @Override
    public void onGeolocationPermissionsHidePrompt() {
        chromeClient.onGeolocationPermissionsHidePrompt();
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        chromeClient.onGeolocationPermissionsShowPrompt(origin, callback);
    }

    @Override
    public void onHideCustomView() {
        chromeClient.onHideCustomView();
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // A JsPromptResult is a JsResult subclass, so the converted object fits the system
        // onJsAlert parameter; one conversion method serves alert, beforeunload, confirm and
        // prompt. When the wrapped client returns true it owns the dialog and must confirm or
        // cancel that converted result.
        android.webkit.JsPromptResult jsPromptResult = TypeConversionUtils.toSysJsPromptResult(result);
        return chromeClient.onJsAlert(view, url, message, jsPromptResult);
    }

    @Override
    public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
        android.webkit.JsPromptResult jsPromptResult = TypeConversionUtils.toSysJsPromptResult(result);
        // Same conversion as onJsAlert; whether the wrapped client confirms or cancels decides
        // whether the page is left.
        return chromeClient.onJsBeforeUnload(view, url, message, jsPromptResult);
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        android.webkit.JsPromptResult jsPromptResult = TypeConversionUtils.toSysJsPromptResult(result);
        // confirm gives the page a true answer and cancel a false one.
        return chromeClient.onJsConfirm(view, url, message, jsPromptResult);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
                              JsPromptResult result) {
        android.webkit.JsPromptResult jsPromptResult = TypeConversionUtils.toSysJsPromptResult(result);
        // defaultValue passes through untouched; the text given to confirm(String) on the
        // converted result becomes the prompt's return value.
        return chromeClient.onJsPrompt(view, url, message, defaultValue, jsPromptResult);
    }

    @Override
    @Deprecated
    public boolean onJsTimeout() {
        return chromeClient.onJsTimeout();
    }

    @Override
    @SuppressLint("NewApi")
    @RequiresApi(api = 21)
    public void onPermissionRequest(PermissionRequest request) {
        // The lint suppression turns off the API check, so these API 21 callbacks depend on being
        // called only at that level or above.
        chromeClient.onPermissionRequest(request);
    }

    @Override
    @SuppressLint("NewApi")
    @RequiresApi(api = 21)
    public void onPermissionRequestCanceled(PermissionRequest request) {
        chromeClient.onPermissionRequestCanceled(request);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        chromeClient.onProgressChanged(view, newProgress);
    }

    @Override
    @Deprecated
    public void onReachedMaxAppCacheSize(long requiredStorage, long quota,
                                         WebStorage.QuotaUpdater quotaUpdater) {
        chromeClient.onReachedMaxAppCacheSize(requiredStorage, quota, quotaUpdater);
    }

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {
        chromeClient.onReceivedIcon(view, icon);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        chromeClient.onReceivedTitle(view, title);
    }

    @Override
    public void onReceivedTouchIconUrl(WebView view, String url,
                                       boolean precomposed) {
        chromeClient.onReceivedTouchIconUrl(view, url, precomposed);
    }

    @Override
    public void onRequestFocus(WebView view) {
        chromeClient.onRequestFocus(view);
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // Both onShowCustomView overloads forward to the matching system overload; the one with
        // requestedOrientation is deprecated.
        chromeClient.onShowCustomView(view, callback);
    }

    @Override
    @SuppressLint("NewApi")
    @RequiresApi(api = 21)
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     android.webkit.WebChromeClient.FileChooserParams fileChooserParams) {
        // Returning true means the wrapped client will call filePathCallback, with null if nothing
        // is chosen.
        return chromeClient.onShowFileChooser(webView, filePathCallback, fileChooserParams);
    }

    @Override
    @Deprecated
    public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
        chromeClient.openFileChooser(uploadFile, acceptType, capture);
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // This overload's boolean, unlike the deprecated three-argument form, says whether the
        // message was handled; it is returned unchanged.
        return chromeClient.onConsoleMessage(consoleMessage);
    }

    @Override
    @Deprecated
    public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
        chromeClient.onShowCustomView(view, requestedOrientation, callback);
    }
}
