/*
 * Converts between this package's webkit types and the android.webkit platform types. The toSys
 * methods hand package objects to the platform, mostly by returning them unchanged, since the
 * package types extend the platform ones. The toTbl methods bring platform objects back: they
 * generally return null for null, pass through an object that already is the package type, and
 * otherwise wrap it in a wrapper class. WebChromeClient relies on these converters to forward each
 * platform callback to its package-typed overload.
 */
package com.heytap.tbl.webkit;

import android.content.Intent;
import android.graphics.Picture;

import com.heytap.tbl.wrapper.CookieManagerWrapper;
import com.heytap.tbl.wrapper.CustomViewCallbackWrapper;
import com.heytap.tbl.wrapper.DownloadListenerWrapper;
import com.heytap.tbl.wrapper.JsPromptResultWrapper;
import com.heytap.tbl.wrapper.JsResultWrapper;
import com.heytap.tbl.wrapper.PermissionRequestWrapper;
import com.heytap.tbl.wrapper.PictureListenerWrapper;
import com.heytap.tbl.wrapper.ResultReceiverWrapper;
import com.heytap.tbl.wrapper.WebBackForwardListWrapper;
import com.heytap.tbl.wrapper.WebChromeClientWrapper;
import com.heytap.tbl.wrapper.WebIconDatabaseWrapper;
import com.heytap.tbl.wrapper.WebResourceResponseWrapper;
import com.heytap.tbl.wrapper.WebSettingsWrapper;
import com.heytap.tbl.wrapper.WebViewClientWrapper;

public class TypeConversionUtils {

    /**
     * Constant true, so the isSdk branches in toTblPrivateAccess and toTblWebIconDatabase always
     * take their first arm.
     */
    public static final boolean isSdk = true;

    /**
     * The package WebResourceRequest must be a subtype of the platform one for this plain return
     * to compile, so no copy or wrapper is made.
     */
    public static android.webkit.WebResourceRequest toSysWebResourceRequest(WebResourceRequest param) {
        return param;
    }

    /**
     * Only a JsPromptResult gets a platform counterpart. A ResultReceiverWrapper around it backs a
     * new platform JsPromptResult, which is stored back on the given result through
     * setSysJsPromptResult before being returned. Any other JsResult yields null.
     */
    public static android.webkit.JsPromptResult toSysJsPromptResult(JsResult result) {
        if (result instanceof JsPromptResult) {
            JsPromptResult promptResult = (JsPromptResult) result;
            android.webkit.JsPromptResult tempPromptResult = new android.webkit.JsPromptResult(new ResultReceiverWrapper(promptResult));
            result.setSysJsPromptResult(tempPromptResult);
            return tempPromptResult;
        }
        return null;
    }

    public static android.webkit.WebView toSysWebView(WebView arg) {
        return arg;
    }

    public static android.webkit.WebViewClient toSysWebViewClient(WebViewClient arg) {
        return arg;
    }

    /**
     * Its only method throws unconditionally, so a caller reaching super_startActivityForResult
     * gets a RuntimeException with the message No Reach.
     */
    public static class GlueApiHelperForN {
        public static void super_startActivityForResult(android.webkit.WebView.PrivateAccess delegate, Intent intent, int requestCode) {
            throw new RuntimeException("No Reach");
        }
    }

    /**
     * Adapts in the platform direction with an anonymous listener that converts the reporting view
     * through toTblWebView on each callback. A view that is not a package WebView reaches arg as
     * null.
     */
    public static android.webkit.WebView.PictureListener toSysPictureListener(WebView.PictureListener arg) {
        if (arg == null) {
            return null;
        }
        return new android.webkit.WebView.PictureListener() {
            @Override
            public void onNewPicture(android.webkit.WebView view, Picture picture) {
                arg.onNewPicture(TypeConversionUtils.toTblWebView(view), picture);
            }
        };
    }

    public static CookieManager toTblCookieManager(android.webkit.CookieManager obj) {
        if (obj == null) {
            return null;
        }
        if (obj instanceof CookieManager) {
            return (CookieManager) obj;
        }
        return new CookieManagerWrapper(obj);
    }

    /**
     * Unlike the cookie, download and client converters, this one has no instanceof shortcut and
     * creates a new CustomViewCallbackWrapper for every non-null input, so two calls with the same
     * callback give different objects.
     */
    public static WebChromeClient.CustomViewCallback toTblCustomViewCallback(android.webkit.WebChromeClient.CustomViewCallback obj) {
        if (obj == null) {
            return null;
        }
        return new CustomViewCallbackWrapper(obj);
    }

    public static DownloadListener toTblDownloadListener(android.webkit.DownloadListener obj) {
        if (obj == null) {
            return null;
        }
        if (obj instanceof DownloadListener) {
            return (DownloadListener) obj;
        }
        return new DownloadListenerWrapper(obj);
    }

    public static JsPromptResult toTblJsPromptResult(android.webkit.JsPromptResult obj) {
        if (obj == null) {
            return null;
        }
        return new JsPromptResultWrapper(obj);
    }

    public static JsResult toTblJsResult(android.webkit.JsResult obj) {
        if (obj == null) {
            return null;
        }
        return new JsResultWrapper(obj);
    }

    public static PermissionRequest toTblPermissionRequest(android.webkit.PermissionRequest obj) {
        if (obj == null) {
            return null;
        }
        return new PermissionRequestWrapper(obj);
    }

    public static WebView.PictureListener toTblPictureListener(android.webkit.WebView.PictureListener obj) {
        if (obj == null) {
            return null;
        }

        return new PictureListenerWrapper(obj);
    }

    /**
     * Because isSdk is true, the platform object comes back untouched, including null.
     */
    public static android.webkit.WebView.PrivateAccess toTblPrivateAccess(android.webkit.WebView.PrivateAccess obj) {
        if (isSdk) {
            if (obj != null) {
                return obj;
            }
        }
        return null;
    }

    public static WebBackForwardList toTblWebBackForwardList(android.webkit.WebBackForwardList obj) {
        if (obj == null) {
            return null;
        }
        if (obj instanceof WebBackForwardList) {
            return (WebBackForwardList) obj;
        }
        return new WebBackForwardListWrapper(obj);
    }

    public static WebChromeClient toTblWebChromeClient(android.webkit.WebChromeClient obj) {
        if (obj == null) {
            return null;
        }
        if (obj instanceof WebChromeClient) {
            return (WebChromeClient) obj;
        }
        return new WebChromeClientWrapper(obj);
    }

    public static WebIconDatabase toTblWebIconDatabase(android.webkit.WebIconDatabase obj) {
        if (obj == null) {
            return null;
        }
        if (isSdk) {
            if (obj instanceof WebIconDatabase) {
                return (WebIconDatabase) obj;
            }

        } else {
            if (obj instanceof WebIconDatabase) {
                return (WebIconDatabase) obj;
            }
        }

        return new WebIconDatabaseWrapper(obj);
    }

    public static WebResourceResponse toTblWebResourceResponse(android.webkit.WebResourceResponse obj) {
        if (obj == null) {
            return null;
        }
        if (obj instanceof WebResourceResponse) {
            return (WebResourceResponse) obj;
        }
        // The wrapper is built with null arguments and then given the platform response through
        // init. By this point obj is known to be non-null and not already a package response.
        WebResourceResponseWrapper tmp = new WebResourceResponseWrapper(null, null, null);
        tmp.init(obj);
        return tmp;
    }

    public static WebSettings toTblWebSettings(android.webkit.WebSettings obj) {
        if (obj instanceof WebSettings) {
            return (WebSettings) obj;
        }
        return new WebSettingsWrapper(obj);
    }

    /**
     * Yields null for any view that is not an instance of the package WebView, including null
     * input. Callers forwarding platform callbacks may therefore pass a null view to their
     * handlers.
     */
    public static WebView toTblWebView(android.webkit.WebView obj) {

        if (obj instanceof WebView) {
            return (WebView) obj;
        }

        return null;
    }

    public static WebViewClient toTblWebViewClient(android.webkit.WebViewClient obj) {
        if (obj == null) {
            return null;
        }
        if (obj instanceof WebViewClient) {
            return (WebViewClient) obj;
        }
        return new WebViewClientWrapper(obj);
    }

}
