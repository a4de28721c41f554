/*
 * A WebView subclass that, when the class first loads, tries to install its own provider through
 * WebViewProviderHook and records in TBLSdk whether it had to fall back to the system WebView.
 * Most extra methods check that SDK-wide flag. In TBL mode, when TBLFeatureUtil reports the named
 * method as supported, they cast the platform provider to this package's WebViewProvider and
 * forward the call. In system mode they only log a warning. Overridden getters and state methods
 * pass the platform's results through TypeConversionUtils or converter classes, so callers get
 * this package's types rather than android.webkit ones.
 */
package com.heytap.tbl.webkit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Picture;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.WebMessagePort;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class WebView extends android.webkit.WebView {
    static {
        // A static initializer runs once, before the first constructor call, so the provider mode
        // is settled before any instance asks the platform for its provider.
        initSdk();
    }

    private static void initSdk() {
        // The boolean from hookProvider(false) picks the mode for the whole process. True means
        // the TBL provider is active, so the performance client and SDK are told that init
        // finished. False switches TBLSdk into system-WebView mode, and every gated method below
        // reads that mode.
        if (WebViewProviderHook.hookProvider(false)) {
            WebPerformanceClient.onWebViewInit();
            TBLSdk.sdkInitFinish();
        } else {
            TBLSdk.useSystemWebView(true);
        }
    }

    /**
     * This is a static call, so it needs no view instance. In TBL mode with the feature
     * unsupported it returns without forwarding or logging. Only system mode produces a warning.
     */
    public static void predictWithUrls(String[] urls, int traceId) {
        // TBL only
        if (!TBLSdk.isUsingSystemWebView()) {
            if (TBLFeatureUtil.isMethodSupportted("predictWithUrls")) {
                WebViewFactory.predictWithUrls(urls, traceId);
            }
        } else {
            Log.w("TBLSdk.WebView", "predictWithUrls not support in sys webview");
        }
    }

    /**
     * This call has no mode or feature check, so the client is handed to WebViewFactory in both
     * modes.
     */
    public static void setWebPerformanceClient(WebPerformanceClient client) {
        WebViewFactory.setWebPerformanceClient(client);
    }

    public static void startPreconnectPredictorInitialization() {
        // TBL only
        if (!TBLSdk.isUsingSystemWebView()) {
            if (TBLFeatureUtil.isMethodSupportted("startPreconnectPredictorInitialization")) {
                WebViewFactory.startPreconnectPredictorInitialization();
            }
        } else {
            Log.w("TBLSdk.WebView", "startPreconnectPredictorInitialization not support in sys webview");
        }
    }

    /**
     * This is the pattern shared by the gated instance methods below: SDK mode first, then the
     * per-method feature check, then cast and forward. An unsupported feature in TBL mode is a
     * silent no-op.
     */
    public void clearSelection() {
        // TBL only
        if (!TBLSdk.isUsingSystemWebView()) {
            if (TBLFeatureUtil.isMethodSupportted("clearSelection")) {
                // The cast is only reached in TBL mode. It depends on that mode meaning the
                // provider really is this package's WebViewProvider; if not, it throws
                // ClassCastException.
                WebViewProvider provider = (WebViewProvider) getWebViewProvider();
                provider.clearSelection();
            }
        } else {
            Log.w("TBLSdk.WebView", "clearSelection not support in sys webview");
        }
    }

    public boolean isUsingTBLWebView() {
        // This reads the SDK-wide flag, not anything held by this instance, so every instance
        // reports the same value.
        return !TBLSdk.isUsingSystemWebView();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // In system mode the platform handling runs as usual.
        if (TBLSdk.isUsingSystemWebView()) {
            super.onConfigurationChanged(newConfig);
        } else {
            // In TBL mode super is skipped entirely and the change goes straight to the provider's
            // view delegate.
            getWebViewProvider().getViewDelegate().onConfigurationChanged(newConfig);
        }
    }

    /**
     * This call and onRestorePopups below follow the same gate. Each forwards a no-argument call
     * to the TBL provider.
     */
    public void onHidePopups() {
        // TBL only
        if (!TBLSdk.isUsingSystemWebView()) {
            if (TBLFeatureUtil.isMethodSupportted("onHidePopups")) {
                WebViewProvider provider = (WebViewProvider) getWebViewProvider();
                provider.onHidePopups();
            }
        } else {
            Log.w("TBLSdk.WebView", "onHidePopups not support in sys webview");
        }
    }

    public void onRestorePopups() {
        // TBL only
        if (!TBLSdk.isUsingSystemWebView()) {
            if (TBLFeatureUtil.isMethodSupportted("onRestorePopups")) {
                WebViewProvider provider = (WebViewProvider) getWebViewProvider();
                provider.onRestorePopups();
            }
        } else {
            Log.w("TBLSdk.WebView", "onRestorePopups not support in sys webview");
        }
    }

    /**
     * The friction value is passed through unchanged, with no range check here.
     */
    public void setFlingFriction(float friction) {
        // TBL only
        if (!TBLSdk.isUsingSystemWebView()) {
            if (TBLFeatureUtil.isMethodSupportted("setFlingFriction")) {
                WebViewProvider provider = (WebViewProvider) getWebViewProvider();
                provider.setFlingFriction(friction);
            }
        } else {
            Log.w("TBLSdk.WebView", "setFlingFriction not support in sys webview");
        }
    }

    @Override
    public void setForceDarkAllowed(boolean allow) {
        // Super runs first in both modes, so the View-level flag is always stored before the
        // provider is told about it.
        super.setForceDarkAllowed(allow);

        android.webkit.WebViewProvider provider = getWebViewProvider();
        // Unlike the other methods, this one checks the provider's actual type rather than the SDK
        // flag, so the cast below cannot fail.
        if (provider instanceof WebViewProvider) {
            if (TBLFeatureUtil.isMethodSupportted("setForceDarkAllowed")) {
                WebViewProvider tblProvider = (WebViewProvider) provider;
                // The allow value is not passed on. The TBL provider is only asked to update,
                // after super has already stored the flag.
                tblProvider.updateForceDarkAllowed();
            }
        } else {
            // The fallback logs at debug level, not warning, because the system path has already
            // been handled by super above.
            Log.d("TBLSdk.WebView", "Use system webview for setForceDarkAllowed");
        }
    }

    public void setInnerCircleColor(int color) {
        // TBL only
        if (!TBLSdk.isUsingSystemWebView()) {
            if (TBLFeatureUtil.isMethodSupportted("setInnerCircleColor")) {
                WebViewProvider provider = (WebViewProvider) getWebViewProvider();
                provider.setInnerCircleColor(color);
            }
        } else {
            Log.w("TBLSdk.WebView", "setInnerCircleColor not support in sys webview");
        }
    }

    public void setOuterRingColor(int color) {
        // TBL only
        if (!TBLSdk.isUsingSystemWebView()) {
            if (TBLFeatureUtil.isMethodSupportted("setOuterRingColor")) {
                WebViewProvider provider = (WebViewProvider) getWebViewProvider();
                provider.setOuterRingColor(color);
            }
        } else {
            Log.w("TBLSdk.WebView", "setOuterRingColor not support in sys webview");
        }
    }

    @Deprecated
    public void setPictureListener(PictureListener listener) {
        // The listener is converted to the platform's listener type before it reaches super. The
        // TBL provider is not involved.
        super.setPictureListener(TypeConversionUtils.toSysPictureListener(listener));
    }

    public void setScrollInProgress(boolean b) {
        // TBL only
        if (!TBLSdk.isUsingSystemWebView()) {
            if (TBLFeatureUtil.isMethodSupportted("setScrollInProgress")) {
                WebViewProvider provider = (WebViewProvider) getWebViewProvider();
                provider.setScrollInProgress(b);
            }
        } else {
            Log.w("TBLSdk.WebView", "setScrollInProgress not support in sys webview");
        }
    }

    public void setShadowBackgroundColor(int color) {
        // TBL only
        if (!TBLSdk.isUsingSystemWebView()) {
            if (TBLFeatureUtil.isMethodSupportted("setShadowBackgroundColor")) {
                WebViewProvider provider = (WebViewProvider) getWebViewProvider();
                provider.setShadowBackgroundColor(color);
            }
        } else {
            Log.w("TBLSdk.WebView", "setShadowBackgroundColor not support in sys webview");
        }
    }

    /**
     * 设置打点listener
     */
    public void setStatisticClient(StatisticClient statisticClient) {
        // This method has no feature check. Instead, any Exception thrown by the cast or the
        // provider call, including ClassCastException, is caught and logged, so the caller never
        // sees it.
        if (!TBLSdk.isUsingSystemWebView()) {
            try {
                WebViewProvider provider = (WebViewProvider) getWebViewProvider();
                provider.setStatisticClient(statisticClient);
            } catch (Exception e) {
                Log.e("TBLSdk.WebView", "Invoke setStatisticClient exception: " + e);
            }
        } else {
            Log.w("TBLSdk.WebView", "StatisticClient not support in sys webview");
        }
    }

    /**
     * 是否监听处理滚动和页面切换时的DragAnDrop事件
     */
    public void setTBLDragAndDropEnabled(boolean enabled) {
        // TBL only
        if (!TBLSdk.isUsingSystemWebView()) {
            if (TBLFeatureUtil.isMethodSupportted("setTBLDragAndDropEnabled")) {
                WebViewProvider provider = (WebViewProvider) getWebViewProvider();
                provider.setTBLDragAndDropEnabled(enabled);
            }
        } else {
            Log.w("TBLSdk.WebView", "setTBLDragAndDropEnabled not support in sys webview");
        }
    }

    /**
     * 设置回弹系数
     */
    public void setTBLReBounceCoefficient(float coefficient) {
        // TBL only
        if (!TBLSdk.isUsingSystemWebView()) {
            // The coefficient is forwarded as given, with no clamping in this class.
            if (TBLFeatureUtil.isMethodSupportted("setTBLReBounceCoefficient")) {
                WebViewProvider provider = (WebViewProvider) getWebViewProvider();
                provider.setTBLReBounceCoefficient(coefficient);
            }
        } else {
            Log.w("TBLSdk.WebView", "setTBLReBounceCoefficient not support in sys webview");
        }
    }

    /**
     * 设置回弹最大位移
     */
    public void setTBLReBounceMaxOffset(int offset) {
        // TBL only
        if (!TBLSdk.isUsingSystemWebView()) {
            // The offset is forwarded as an int, unchecked.
            if (TBLFeatureUtil.isMethodSupportted("setTBLReBounceMaxOffset")) {
                WebViewProvider provider = (WebViewProvider) getWebViewProvider();
                provider.setTBLReBounceMaxOffset(offset);
            }
        } else {
            Log.w("TBLSdk.WebView", "setTBLReBounceMaxOffset not support in sys webview");
        }
    }

    /**
     * 是否开启 web 底部回弹效果
     */
    public void setTBLReboundAtBottomEnabled(boolean reboundAtBottomEnabled) {
        // TBL only
        if (!TBLSdk.isUsingSystemWebView()) {
            if (TBLFeatureUtil.isMethodSupportted("setTBLReboundAtBottomEnabled")) {
                WebViewProvider provider = (WebViewProvider) getWebViewProvider();
                provider.setTBLReboundAtBottomEnabled(reboundAtBottomEnabled);
            }
        } else {
            Log.w("TBLSdk.WebView", "setTBLReboundAtBottomEnabled not support in sys webview");
        }
    }

    /**
     * 是否开启 web 顶部回弹效果
     */
    public void setTBLReboundAtTopEnabled(boolean reboundAtTopEnabled) {
        // TBL only
        if (!TBLSdk.isUsingSystemWebView()) {
            if (TBLFeatureUtil.isMethodSupportted("setTBLReboundAtTopEnabled")) {
                WebViewProvider provider = (WebViewProvider) getWebViewProvider();
                provider.setTBLReboundAtTopEnabled(reboundAtTopEnabled);
            }
        } else {
            Log.w("TBLSdk.WebView", "setTBLReboundAtTopEnabled not support in sys webview");
        }
    }

    /**
     * The parameter is named slop but is forwarded as the slip max offset, unchanged.
     */
    public void setTBLSlipMaxOffset(float slop) {
        // TBL only
        if (!TBLSdk.isUsingSystemWebView()) {
            if (TBLFeatureUtil.isMethodSupportted("setTBLSlipMaxOffset")) {
                WebViewProvider provider = (WebViewProvider) getWebViewProvider();
                provider.setTBLSlipMaxOffset(slop);
            }
        } else {
            Log.w("TBLSdk.WebView", "setTBLSlipMaxOffset not support in sys webview");
        }
    }

    public void setTBLVerticalSliderDrawable(Drawable drawable) {
        // TBL only
        if (!TBLSdk.isUsingSystemWebView()) {
            if (TBLFeatureUtil.isMethodSupportted("setTBLVerticalSliderDrawable")) {
                // The drawable is forwarded as given, and null is not screened here.
                WebViewProvider provider = (WebViewProvider) getWebViewProvider();
                provider.setTBLVerticalSliderDrawable(drawable);
            }
        } else {
            Log.w("TBLSdk.WebView", "setTBLVerticalSliderDrawable not support in sys webview");
        }
    }

    /**
     * 是否开启 web 垂直滚动条
     */
    public void setTBLVerticalSliderEnabled(boolean enabled) {
        // TBL only
        if (!TBLSdk.isUsingSystemWebView()) {
            if (TBLFeatureUtil.isMethodSupportted("setTBLVerticalSliderEnabled")) {
                WebViewProvider provider = (WebViewProvider) getWebViewProvider();
                provider.setTBLVerticalSliderEnabled(enabled);
            }
        } else {
            Log.w("TBLSdk.WebView", "setTBLVerticalSliderEnabled not support in sys webview");
        }
    }

    public void setWebViewReboundAtEdgeAllowed(boolean allowed) {
        // TBL only
        if (!TBLSdk.isUsingSystemWebView()) {
            // In system mode this is a logged no-op, like the other rebound setters.
            if (TBLFeatureUtil.isMethodSupportted("setWebViewReboundAtEdgeAllowed")) {
                WebViewProvider provider = (WebViewProvider) getWebViewProvider();
                provider.setWebViewReboundAtEdgeAllowed(allowed);
            }
        } else {
            Log.w("TBLSdk.WebView", "setWebViewReboundAtEdgeAllowed not support in sys webview");
        }
    }

    @Override
    public String toString() {
        // This prefixes the platform string with "tbl ", so a log line such as "tbl " followed by
        // the default View text marks this subclass.
        return "tbl " + super.toString();
    }

    @Deprecated
    public interface PictureListener {
        @Deprecated
        void onNewPicture(WebView view, @Nullable Picture picture);
    }

    @Override
    @Nullable
    public WebViewRenderProcess getWebViewRenderProcess() {
        // The platform render process, which may be null, is wrapped into this package's type by
        // the converter.
        return WebViewRenderProcessConverter.wrapRenderProcess(super.getWebViewRenderProcess());
    }

    @Override
    @Nullable
    public WebViewRenderProcessClient getWebViewRenderProcessClient() {
        // The platform's client is converted to this package's client type.
        return TypeConversionUtilsForQ.toTblRenderProcessClient(super.getWebViewRenderProcessClient());
    }

    @Override
    @Nullable
    public WebBackForwardList restoreState(Bundle inState) {
        // The restored history list comes back converted to this package's WebBackForwardList.
        return TypeConversionUtils.toTblWebBackForwardList(super.restoreState(inState));
    }

    @Override
    @Nullable
    public WebBackForwardList saveState(Bundle outState) {
        // Super writes the state into outState; only the returned list is converted.
        return TypeConversionUtils.toTblWebBackForwardList(super.saveState(outState));
    }


    /**
     * With SOURCE retention this annotation is dropped at compile time and cannot be read through
     * reflection.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ORIGIN {
    }

    /**
     * PRERESOLVE:预解析，包含域名解析。 \n
     * PRECONNECT:预解析+预建链，包含域名解析和建链。 \n
     * PREFETCH:预解析+预建链+预加载，包含域名解析、建链和预加载。
     */
    public static final int PRERESOLVE = 0;
    public static final int PRECONNECT = 1;
    public static final int PREFETCH = 2;
    /**
     * OTHER follows the three levels described above, so the values run 0 to 3 in that order.
     */
    public static final int OTHER = 3;


    /**
     * The constructors only delegate. The static block has already run before any of them
     * executes, so the platform sees the chosen provider during construction.
     */
    public WebView(Context context) {
        super(context);
    }

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * This four-argument form exists only on API 21 and up, hence the RequiresApi marking.
     */
    @SuppressLint("NewApi")
    @RequiresApi(api = 21)
    public WebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public interface InjectedWebMessageListener {
        /**
         * Callbacks get the message, the sender's origin, whether it came from the main frame, a
         * proxy for replying, and any transferred ports.
         */
        void onPostMessage(String message, Uri sourceOrigin, boolean isMainFrame, JavaScriptReplyProxy replyProxy, WebMessagePort[] ports);
    }

    public interface JavaScriptReplyProxy {
        /**
         * The reply proxy sends a single string message back.
         */
        void postMessage(String message);

    }

    @Override
    public WebBackForwardList copyBackForwardList() {
        // Each call converts the platform copy into this package's list type.
        return TypeConversionUtils.toTblWebBackForwardList(super.copyBackForwardList());
    }

    @Override
    public WebSettings getSettings() {
        // The platform settings are converted on every call.
        return TypeConversionUtils.toTblWebSettings(super.getSettings());
    }

    @Nullable
    @Override
    public WebChromeClient getWebChromeClient() {
        // The platform may return null here; the result is passed through the converter either
        // way.
        return TypeConversionUtils.toTblWebChromeClient(super.getWebChromeClient());
    }

    @Override
    public WebViewClient getWebViewClient() {
        // The platform client is converted to this package's WebViewClient type.
        return TypeConversionUtils.toTblWebViewClient(super.getWebViewClient());
    }

}
