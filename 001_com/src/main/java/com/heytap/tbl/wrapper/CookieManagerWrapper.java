/*
 * Adapts a system android.webkit.CookieManager to the TBL CookieManager type by forwarding each
 * call and its return value unchanged to the wrapped instance. The two file-scheme hooks are the
 * exceptions: they throw AbstractMethodError instead of delegating.
 */
package com.heytap.tbl.wrapper;

import android.annotation.SuppressLint;
import android.webkit.ValueCallback;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.heytap.tbl.webkit.CookieManager;
import com.heytap.tbl.webkit.WebView;

public class CookieManagerWrapper extends CookieManager {

    /**
     * Set once in the constructor; every forwarded call goes to it.
     */
    private android.webkit.CookieManager cookieManager;

    public CookieManagerWrapper(android.webkit.CookieManager cookieManager) {
        this.cookieManager = cookieManager;
    }

    /**
     * The TBL WebView is passed as is, which compiles only because it is an android.webkit.WebView
     * subclass. The lint suppression leaves the API 21 minimum for callers to respect, as
     * RequiresApi states.
     */
    @Override
    @SuppressLint("NewApi")
    @RequiresApi(api = 21)
    public boolean acceptThirdPartyCookies(WebView webView) {
        return cookieManager.acceptThirdPartyCookies(webView);
    }

    @Override
    @SuppressLint("NewApi")
    @RequiresApi(api = 21)
    public void setAcceptThirdPartyCookies(WebView webView, boolean accept) {
        cookieManager.setAcceptThirdPartyCookies(webView, accept);
    }

    @Override
    public String getCookie(String url) {
        return cookieManager.getCookie(url);
    }

    @Override
    @Deprecated
    public void removeAllCookie() {
        cookieManager.removeAllCookie();
    }

    @Override
    public void setCookie(String url, String value) {
        cookieManager.setCookie(url, value);
    }

    @Override
    public boolean acceptCookie() {
        return cookieManager.acceptCookie();
    }

    @Override
    public boolean hasCookies() {
        return cookieManager.hasCookies();
    }

    @Override
    @Deprecated
    public void removeSessionCookie() {
        cookieManager.removeSessionCookie();
    }

    /**
     * The private-browsing overloads forward the flag unchanged to the matching system methods.
     */
    @Override
    public String getCookie(String url, boolean privateBrowsing) {
        return cookieManager.getCookie(url, privateBrowsing);
    }

    @Override
    public boolean hasCookies(boolean privateBrowsing) {
        return cookieManager.hasCookies(privateBrowsing);
    }

    @Override
    @SuppressLint("NewApi")
    @RequiresApi(api = 21)
    public void flush() {
        cookieManager.flush();
    }

    @Override
    @SuppressLint("NewApi")
    @RequiresApi(api = 21)
    public void setCookie(String url, String value, @Nullable ValueCallback<Boolean> callback) {
        // The callback, which may be null, goes straight to the system manager, which later
        // reports through it whether the cookie was set.
        cookieManager.setCookie(url, value, callback);
    }

    @Override
    public void setAcceptCookie(boolean accept) {
        cookieManager.setAcceptCookie(accept);
    }

    @Override
    @Deprecated
    public void removeExpiredCookie() {
        cookieManager.removeExpiredCookie();
    }

    @Override
    @SuppressLint("NewApi")
    @RequiresApi(api = 21)
    public void removeAllCookies(@Nullable ValueCallback<Boolean> callback) {
        cookieManager.removeAllCookies(callback);
    }

    /**
     * Throws AbstractMethodError rather than consulting the wrapped manager, so a caller reaching
     * this through the wrapper fails at once.
     */
    protected boolean allowFileSchemeCookiesImpl() {
        throw new AbstractMethodError();
    }

    @Override
    @SuppressLint("NewApi")
    @RequiresApi(api = 21)
    public void removeSessionCookies(@Nullable ValueCallback<Boolean> callback) {
        cookieManager.removeSessionCookies(callback);
    }

    /**
     * Likewise, setting file-scheme acceptance is not forwarded and throws.
     */
    protected void setAcceptFileSchemeCookiesImpl(boolean accept) {
        throw new AbstractMethodError();
    }
}
