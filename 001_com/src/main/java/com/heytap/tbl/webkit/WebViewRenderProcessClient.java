/*
 * Bridges system render-process callbacks to overloads taking TBL types: each system override
 * converts the WebView with TypeConversionUtils.toTblWebView, wraps the renderer in a new
 * RenderProcessWrapper and calls the TBL overload, which does nothing unless a subclass overrides
 * it.
 */
package com.heytap.tbl.webkit;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.heytap.tbl.wrapper.RenderProcessWrapper;

public abstract class WebViewRenderProcessClient extends android.webkit.WebViewRenderProcessClient {
    public void onRenderProcessResponsive(
        @NonNull WebView view, @Nullable WebViewRenderProcess renderer) {}

    public void onRenderProcessUnresponsive(
        @NonNull WebView view, @Nullable WebViewRenderProcess renderer) {}

    @Override
    public void onRenderProcessResponsive(@NonNull android.webkit.WebView view,
                                          @Nullable android.webkit.WebViewRenderProcess renderer) {
        WebView webView = TypeConversionUtils.toTblWebView(view);
        // A fresh wrapper per callback, so successive callbacks never receive the same wrapper
        // instance.
        RenderProcessWrapper processWrapper = new RenderProcessWrapper(renderer);
        onRenderProcessResponsive(webView, processWrapper);
    }

    @Override
    public void onRenderProcessUnresponsive(@NonNull android.webkit.WebView view,
                                            @Nullable android.webkit.WebViewRenderProcess renderer) {
        WebView webView = TypeConversionUtils.toTblWebView(view);
        RenderProcessWrapper processWrapper = new RenderProcessWrapper(renderer);
        onRenderProcessUnresponsive(webView, processWrapper);
    }

}
