/*
 * Owns one WVJBWebView for the tiptap editor page. The constructor builds and configures the view
 * and registers this object and a JsObjectCache as JavaScript interfaces. When webview caching is
 * on, it also starts loading the editor page. The page calls back into onAppVueMounted, which
 * returns a version value and pushes the local font list to the page. Editor content goes out
 * through callHandler, and each call names the page-side handlers it depends on. recycle either
 * resets the view for reuse or destroys it; after a destroy, webView is null and most later calls
 * do nothing.
 */
package com.oplus.notes.webview.container.web

import android.annotation.SuppressLint
import android.content.Context
import android.content.MutableContextWrapper
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import com.google.gson.Gson
import com.heytap.tbl.webkit.TBLSdk
import com.nearme.note.util.MyAppUtil
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.utils.getUniqueFontFiles
import com.oplus.notes.webview.cache.JsObjectCache
import com.oplus.notes.webview.cache.api.WebViewProxyCacheApi
import com.oplus.notes.webview.container.api.StringCallback
import com.oplus.notes.webview.container.common.ConfigUtils2
import com.oplus.notes.webviewcoverpaint.data.CacheRecycleParams
import com.oplus.notes.webview.data.TiptapContentInfo
import java.io.File
import kotlinx.coroutines.cancel
import org.json.JSONObject

class WebViewProxy(holder: ContextHolder) {

    companion object {
        private const val TAG = "WebViewProxy"
        /**
         * Name under which this proxy is exposed to page script, so the page can reach
         * onAppVueMounted.
         */
        private const val INJECTED_APP_VUE = "injectedAppVueObject"
        /**
         * Name under which the JsObjectCache instance is exposed to page script.
         */
        private const val INJECTED_WEB_MANAGER = "injectedObject"
        private const val ASS_HTML_PATH = "https://appassets.androidplatform.net/assets/tiptap/index.html"
        /**
         * Handler name given as the dependency of the font call, and re-dispatched in recycle when
         * a view is kept for reuse.
         */
        private const val WEB_APP_VUE_MOUNTED = "OnAppVueMounted"
        /**
         * Bridge interface name that recycle removes from the view before reuse or destroy.
         */
        private const val JAVASCRIPT_INTERFACE_NAME = "WVJBInterface"
        /**
         * Page-side handler names invoked through callHandler; the attach and the two CSS handlers
         * also serve as dependencies for content calls.
         */
        private const val JS_HANDLE_CMD_LOAD_PARA_STYLE_FONT = "callLoadParaStyleFontFromJava"
        private const val JS_HANDLE_CMD_CALL_ATTACH_TIPTAP = "callAttachTipTapFromJava"
        private const val JS_HANDLE_CMD_SET_BASIC_CSS_PARAMS = "callSetBasicCssParamsFromJava"
        private const val JS_HANDLE_CMD_SET_SKIN_CSS_PARAMS = "callSetSkinCssParamsFromJava"
        private const val JS_HANDLE_CMD_UPDATE_CONTENT = "callUpdateContentFromJava"
        private const val JS_HANDLE_CMD_INIT_CONTENT = "callInitContentFromJava"

        /**
         * Maps a font file name to a family name. First, one leading digit from 1 to 5 plus a
         * hyphen is removed. Then a name that contains one of three fixed markers (case-sensitive)
         * collapses to that marker; any other name is returned as stripped. Example: "2-Foo.ttf"
         * gives "Foo.ttf", while "6-Foo.ttf" stays unchanged because only 1 to 5 match.
         */
        @JvmStatic
        fun resolveFontName(fileName: String): String {
            val stripped = fileName.replaceFirst(Regex("^[1-5]-"), "")
            return when {
                stripped.contains("ELEYANGxYufan", ignoreCase = false) -> "ELEYANGxYufan"
                stripped.contains("HYRunYuan", ignoreCase = false) -> "HYRunYuan"
                stripped.contains("OPPOSerif", ignoreCase = false) -> "OPPOSerif"
                else -> stripped
            }
        }
    }

    /**
     * ContextHolder only accepts a MutableContextWrapper, so this is always such a wrapper, seen
     * as a plain Context.
     */
    private val context2: Context = holder.context

    val cache: JsObjectCache = JsObjectCache()
    /**
     * Read once at construction; the type allows null when no settings are available.
     */
    val recycleParams: CacheRecycleParams? = ConfigUtils2.getWebViewCacheRecycleParams(context2)
    private var scale = 1.0f

    /**
     * Set in setupWebView; recycle sets it to null when it destroys the view.
     */
    var webView: WVJBWebView? = null

    init {
        try {
            setupWebView()
        } catch (t: Throwable) {
            NoteLoggers.untitledLogger.errorWithThrowable(TAG, "init webview failed: ${t.message}", t)
            // listFiles returns null for a missing directory, so nothing is deleted in that case.
            File(context2.filesDir.parentFile, "app_files_tbl_64").listFiles()?.forEach { it.deleteRecursively() }
            throw IllegalStateException("WebView 初始化失败", t)
        }
    }

    private fun setupWebView() {
        // Scroll bars are hidden and AssetWebViewClient is installed before any page load can
        // start.
        webView = WVJBWebView(context2).apply {
            isHorizontalScrollBarEnabled = false
            isVerticalScrollBarEnabled = false
            setWebViewClientCb(AssetWebViewClient(context))
        }
        val isTbl = webView?.isUsingTBLWebView == true
        // Logging only; any error from the engine version lookup is swallowed so it cannot abort
        // setup.
        try {
            if (isTbl) {
                val version = TBLSdk.getCoreVersion()
                NoteLoggers.thirdLogLogger.debug(TAG, "53010101,isUsingTBL:true, version:$version")
            } else {
                NoteLoggers.thirdLogLogger.debug(TAG, "53010101,isUsingTBL:false")
            }
        } catch (e: Throwable) {
        }

        // Zoom is off and textZoom is pinned at 100, so system font scaling does not resize page
        // text. JavaScript is on for the editor, while DOM storage and file access are off and
        // mixed content is refused.
        webView?.settings?.apply {
            builtInZoomControls = false
            setSupportZoom(false)
            displayZoomControls = false
            cacheMode = WebSettings.LOAD_DEFAULT
            loadWithOverviewMode = false
            useWideViewPort = false

            javaScriptEnabled = true
            domStorageEnabled = false
            allowFileAccess = false

            layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
            mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
            textZoom = 100
        }

        // Both interfaces are added before loadIndexPage below; WebView only exposes interfaces to
        // pages loaded after they are added.
        addJsInterface(this, INJECTED_APP_VUE)
        addJsInterface(cache, INJECTED_WEB_MANAGER)

        // Each engine-specific setter has its own try, so one failure is logged as a warning
        // without stopping the rest of setup.
        try {
            webView?.setTBLVerticalSliderEnabled(false)
            webView?.setTBLVerticalSliderDrawable(null)
        } catch (t: Throwable) {
            NoteLoggers.untitledLogger.w(TAG, "setTBL fail:${t.message}")
        }

        try {
            webView?.setTBLDragAndDropEnabled(true)
        } catch (t: Throwable) {
            NoteLoggers.untitledLogger.w(TAG, "setTBLDragAndDropEnabled fail:${t.message}")
        }

        // With caching on, the page is preloaded here; otherwise the page loads only when
        // loadIndexPage is called.
        if (WebViewProxyCacheApi.DebugFlags.webViewCacheEnabled) {
            loadIndexPage()
        }

        //移除系统默认注入的JS接口
        webView?.removeJavascriptInterface("searchBoxJavaBridge_")
        webView?.removeJavascriptInterface("accessibility")
        webView?.removeJavascriptInterface("accessibilityTraversal")
    }

    /**
     * Called from page script once the Vue root is mounted, on WebView's bridge thread rather than
     * the main thread. It notifies the view, reads the version value, and sends the local fonts
     * before returning. If webView is null, JSONObject.put with a null value removes the key, so
     * the result is "{}".
     */
    @JavascriptInterface
    fun onAppVueMounted(): String {
        val result = JSONObject()
        val id = webView?.let { web ->
            web.onAppVueMounted()
            web.colorOSVersion
        }
        result.put("colorOSVersion", id)
        loadLocalFonts()
        return result.toString()
    }

    private fun loadLocalFonts() {
        // Collects font files under filesDir/font and sends them as one JSON array to the page's
        // font handler, with the mounted handler as its dependency. An empty list sends nothing.
        val fontList = getUniqueFontFiles(MyAppUtil.getContext().filesDir.canonicalPath + File.separator + "font")
        NoteLoggers.untitledLogger.debug(TAG, "loadLocalFont list  size is ${fontList.size}")
        if (fontList.isEmpty()) {
            NoteLoggers.untitledLogger.debug(TAG, "loadLocalFont list is empty")
            return
        }
        val json = Gson().toJson(fontList)
        NoteLoggers.untitledLogger.i(TAG, "loadParaStyleFont $json")
        val handler = LoadParaStyleFontCallback()
        webView?.callHandler(0, handler, JS_HANDLE_CMD_LOAD_PARA_STYLE_FONT, json, listOf(WEB_APP_VUE_MOUNTED))
    }

    /**
     * Loads the editor page into the view; calling it again reloads, and it does nothing once
     * webView is null.
     */
    fun loadIndexPage() {
        if (ASS_HTML_PATH.isNotEmpty()) {
            webView?.loadUrl(ASS_HTML_PATH)
            NoteLoggers.untitledLogger.debug(TAG, "load url done")
        }
    }

    fun clearWebSelection() {
        NoteLoggers.untitledLogger.debug(TAG, "clearWebkitSelection")
        webView?.clearSelection()
    }

    /**
     * Silently ignores a null object or an empty name.
     */
    @SuppressLint("JavascriptInterface", "AddJavascriptInterface")
    fun addJsInterface(obj: Any?, name: String) {
        if (name.isNotEmpty() && obj != null) {
            webView?.addJavascriptInterface(obj, name)
        }
    }

    /**
     * Serialises contentInfo with Gson and sends it to either the update or the init handler,
     * declaring the attach and two CSS handlers as dependencies. Only the init path reports
     * status: onStatus gets false at once, then true when the page answers. If webView is null, no
     * answer comes and status stays false.
     */
    fun initContent(contentInfo: TiptapContentInfo, isUpdate: Boolean, onStatus: ((Boolean) -> Unit)?, onResult: ((String?) -> Unit)?) {
        NoteLoggers.untitledLogger.debug(TAG, "initContent: isUpdate=$isUpdate")

        val filterMethods = arrayListOf(
            JS_HANDLE_CMD_CALL_ATTACH_TIPTAP,
            JS_HANDLE_CMD_SET_BASIC_CSS_PARAMS,
            JS_HANDLE_CMD_SET_SKIN_CSS_PARAMS
        )

        if (isUpdate) {
            webView?.callHandler(callback = UpdateContentCallback(onResult), handlerName = JS_HANDLE_CMD_UPDATE_CONTENT, data = Gson().toJson(contentInfo), dependentHandlerNames = filterMethods)
        } else {
            onStatus?.invoke(false)
            webView?.callHandler(callback = InitContentCallback(onStatus, onResult), handlerName = JS_HANDLE_CMD_INIT_CONTENT, data = Gson().toJson(contentInfo), dependentHandlerNames = filterMethods)
        }
    }

    private class UpdateContentCallback(private val callback: ((String?) -> Unit)?) : StringCallback {
        override fun accept(data: String) {
            NoteLoggers.untitledLogger.debug(TAG, "update content: onResult = $data")
            callback?.invoke(data)
        }
    }

    /**
     * Reports status true before passing the answer on, so status listeners see completion first.
     */
    private class InitContentCallback(private val callback: ((Boolean) -> Unit)?, private val callback2: ((String?) -> Unit)?) : StringCallback {
        override fun accept(data: String) {
            NoteLoggers.untitledLogger.debug(TAG, "initContent: onResult = $data")
            callback?.invoke(true)
            callback2?.invoke(data)
        }
    }

    /**
     * Tears down per-note state on the view. With caching on and isForceDestroy false, the view is
     * detached and cleared but kept for reuse. Otherwise it is destroyed and webView becomes null.
     */
    fun recycle(isForceDestroy: Boolean) {
        // Selection is not kept, and the action mode is finished with its callbacks dropped before
        // selection is cleared, so that mode does not outlive this use.
        webView?.let { it.actionModeCallback?.keepSelectionWhenDestroyed = false }
        webView?.let { it.actionMode?.finish() }
        webView?.actionMode = null
        webView?.actionModeCallback = null
        webView?.actionModeCallbackCreator = null
        clearWebSelection()
        webView?.clearFocus()
        webView?.let { web ->
            web.visibility = View.INVISIBLE
            // Steps inside run only on a view not yet destroyed; removing children and detaching
            // from the parent below run either way.
            if (!web.destroyed) {
                // Scroll animation and wheel state are reset so a reused view starts at rest.
                web.scrollAnimator?.cancel()
                web.scrollAnimator = null
                web.currentScrollOffset = 0f
                web.pendingScrollDelta = 0f
                web.lastWheelTime = 0L
                web.actionModeCallback?.keepSelectionWhenDestroyed = false
                web.actionMode?.finish()
                web.actionMode = null
                web.actionModeCallback = null
                web.clearSelection()
                // Cancels coroutines in the view's own scope; the view is a CoroutineScope, which
                // is why the kotlinx cancel extension applies.
                web.cancel()
                web.removeJavascriptInterface(JAVASCRIPT_INTERFACE_NAME)
                web.sendKeyEventListener = null
                web.interceptTouchEventListener = null
                web.dispatchTouchEventListener = null
                web.onKeyPreImeListener = null
                web.overScrolledListener = null
                web.scrollListeners.clear()
                // Passing null removes every queued runnable and message on the view's handler.
                web.handler.removeCallbacksAndMessages(null)
                NoteLoggers.untitledLogger.debug("WVJBWebView", "recycle:$isForceDestroy, pendingMessageQueue:${web.pendingMessages}")
                // Queued outgoing messages and stored response callbacks are dropped along with
                // the old content.
                web.pendingMessages.clear()
                web.responseCallbacks.clear()
                // For reuse, the record of dispatched handlers is reset. If the mounted handler
                // had run, it is dispatched again, because the page stays loaded rather than
                // mounting anew.
                if (WebViewProxyCacheApi.DebugFlags.webViewCacheEnabled && !isForceDestroy) {
                    val hadAppVueMounted = web.dispatchedHandlerNames.contains(WEB_APP_VUE_MOUNTED)
                    web.dispatchedHandlerNames.clear()
                    if (hadAppVueMounted) {
                        web.dispatchPendingMessages(WEB_APP_VUE_MOUNTED)
                    }
                    web.animationMatrix = null
                } else {
                    web.dispatchedHandlerNames.clear()
                }
                // Loading is stopped and the view paused; history and cache, including disk files,
                // are cleared.
                web.stopLoading()
                web.onPause()
                web.clearHistory()
                web.clearCache(true)
            }
            web.removeAllViews()
            (web.parent as? ViewGroup)?.removeView(webView)
            // destroy runs only when the view will not be reused; webView is nulled under the same
            // condition below, so a recycled proxy keeps its view.
            if (isForceDestroy || !WebViewProxyCacheApi.DebugFlags.webViewCacheEnabled) {
                web.destroy()
            }
        }
        if (isForceDestroy || !WebViewProxyCacheApi.DebugFlags.webViewCacheEnabled) {
            NoteLoggers.untitledLogger.debug(TAG, "forceDestroyWebView")
            webView = null
        }
    }

    fun vibrate() {
        webView?.performVibrate()
    }

    /**
     * Starts a vertical scroll from y=earlyOffset by offset pixels (a delta, not a target), first
     * stopping any running scroll. Example: (100, 50, 300) moves from 100 to 150 over 300 ms.
     * invalidate requests the redraw that advances it.
     */
    fun smoothScrollTo(earlyOffset: Int, offset: Int, duration: Int) {
        webView?.let {
            NoteLoggers.untitledLogger.debug("WVJBWebView", "smoothScrollStartTo: startX=0, startY=$earlyOffset,dx=0, dy=$offset, duration=$duration")
            it.scroller.forceFinished(true)
            it.scroller.startScroll(0,  earlyOffset, 0, offset, duration)
            it.invalidate()
        }
    }

    override fun toString(): String {
        return javaClass.name + "@:" + Integer.toHexString(hashCode()) + ", web:" + webView
    }

    /**
     * Narrows the accepted context to MutableContextWrapper while exposing it as a plain Context.
     */
    class ContextHolder(context: MutableContextWrapper) {
        val context: Context = context
    }
}
