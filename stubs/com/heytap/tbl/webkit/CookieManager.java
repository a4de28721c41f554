// Stand-in for the TBL web engine's cookie manager type (outside SDK, not in the tree). It is a
// platform cookie manager whose third-party calls take the TBL WebView.
package com.heytap.tbl.webkit;

public abstract class CookieManager extends android.webkit.CookieManager {
    public abstract boolean acceptThirdPartyCookies(WebView webView);

    public abstract void setAcceptThirdPartyCookies(WebView webView, boolean accept);

    @Override
    public boolean acceptThirdPartyCookies(android.webkit.WebView webView) {
        return acceptThirdPartyCookies(TypeConversionUtils.toTblWebView(webView));
    }

    @Override
    public void setAcceptThirdPartyCookies(android.webkit.WebView webView, boolean accept) {
        setAcceptThirdPartyCookies(TypeConversionUtils.toTblWebView(webView), accept);
    }
}
