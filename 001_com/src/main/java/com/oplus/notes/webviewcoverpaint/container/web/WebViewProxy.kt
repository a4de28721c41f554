/*
 * Wraps a WVJBWebView that hosts a web editor page. Construction creates and configures the view
 * and exposes this object and a JsObjectCache to page script. loadContent queues either an init or
 * an update message carrying the content as JSON, and forceDestroy tears the view down.
 * contentLoaded tracks load state across those calls, and once forceDestroy nulls webView, every
 * later call that touches the view does nothing through its safe calls. The page reaches back
 * through onAppVueMounted, and setTipTapConsumer stores a consumer in the cache, replaying
 * onTipTapMounted if the mount already happened.
 */
package com.oplus.notes.webviewcoverpaint.container.web

import com.oplus.note.logger.NoteLoggers
import android.annotation.SuppressLint
import android.content.Context
import android.content.MutableContextWrapper
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import com.google.gson.Gson
import com.heytap.tbl.webkit.TBLSdk
import com.oplus.note.logger.NoteLoggers.untitledLogger
import com.oplus.note.logger.NoteLoggers.thirdLogLogger
import com.oplus.notes.webviewcoverpaint.cache.JsObjectCache
import com.oplus.notes.webviewcoverpaint.cache.api.WebViewProxyCache
import com.oplus.notes.webviewcoverpaint.container.api.StringCallback
import com.oplus.notes.webviewcoverpaint.container.api.WebEditorCallback
import com.oplus.notes.webviewcoverpaint.container.common.WebViewConfigUtils
import com.oplus.notes.webviewcoverpaint.data.TiptapContentInfo
import org.json.JSONObject

class WebViewProxy(webContext: ContextHolder) {

    /**
     * Null after forceDestroy; every use in this class goes through safe calls, so calls made
     * after destruction do nothing.
     */
    internal var webView: WVJBWebView? = null

    var scale = 1f

    /**
     * Three states: null before any load and after forceDestroy, false while an init message
     * awaits its result, and true once the init result arrives or as soon as an update is queued.
     */
    var contentLoaded: Boolean? = null

    /**
     * Registered with the page as injectedObject; it also holds the editor consumer and the
     * mounted flag that setTipTapConsumer reads.
     */
    private val jsObjectCache = JsObjectCache()

    companion object {
        private const val TAG = "WebViewProxy"

        private const val NAME_APPVUE_OBJ = "injectedAppVueObject"
        private const val NAME_JS_OBJ = "injectedObject"
    }

    init {
        WebViewConfigUtils.getCacheRecycleParams(webContext.context)
        webView = WVJBWebView(webContext.context)
        webView?.apply {
            this.isHorizontalScrollBarEnabled = false
            this.isVerticalScrollBarEnabled = false
            this.setWebViewClientCb(AssetLoaderWebViewClient(this.context))
        }
        // This is a nullable Boolean, so the check below compares it with true;
        // TBLSdk.getCoreVersion sits in runCatching, so any failure there only skips the log line.
        val isUsingTBLWebView = webView?.isUsingTBLWebView()
        untitledLogger.debug(TAG, "isUsingTBLWebView=$isUsingTBLWebView")
        runCatching {
            if (isUsingTBLWebView == true) {
                val version: Int = TBLSdk.getCoreVersion()
                thirdLogLogger.debug(TAG, "53010101,isUsingTBL:true, version:$version")
            } else {
                thirdLogLogger.debug(TAG, "53010101,isUsingTBL:false")
            }
        }
        // Script runs, but zoom, DOM storage and file access are off, mixed content is blocked and
        // text zoom is pinned at 100 percent.
        webView?.settings?.apply {
            builtInZoomControls = false//隐藏缩放按钮
            setSupportZoom(false)//不支持缩放工具栏
            displayZoomControls = false//不显示缩放工具栏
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

        // The page sees this proxy as injectedAppVueObject, which is how it reaches
        // onAppVueMounted, and sees the cache as injectedObject; both registrations need webView
        // to be non-null, which holds at this point.
        addJsInterface(this, NAME_APPVUE_OBJ)
        addJsInterface(jsObjectCache, NAME_JS_OBJ)
        // The TBL-specific setters sit in separate try blocks that catch Throwable, so a failure
        // in one only logs a warning and the rest of setup still runs.
        try {
            webView?.setTBLVerticalSliderEnabled(false)
            webView?.setTBLVerticalSliderDrawable(null)
        } catch (e: Throwable) {
            untitledLogger.log(Log.WARN, TAG, "setTBL fail:${e.message}")
        }
        try {
            webView?.setTBLDragAndDropEnabled(true)
        } catch (e: Throwable){
            untitledLogger.log(Log.WARN, TAG, "setTBLDragAndDropEnabled fail:${e.message}")
        }
        WebViewProxyCache
        webView?.apply {
            // Drops these interface names from the view, so page script cannot reach them.
            removeJavascriptInterface("searchBoxJavaBridge_")
            removeJavascriptInterface("accessibility")
            removeJavascriptInterface("accessibilityTraversal")
        }
    }

    fun loadContent(contentInfo: TiptapContentInfo, isUpdate: Boolean, callback: ((String) -> Unit)?) {
        untitledLogger.debug(TAG, "initContent: isUpdate=$isUpdate")
        // These five handler names go along as dependentHandlerNames with either message below.
        val list = mutableListOf(
            "callAttachTipTapFromJava",
            "callSetBasicCssParamsFromJava",
            "callSetSkinCssParamsFromJava"
        )
        list.add("callSetDensityScaleFromJava")
        list.add("callSetEditorScaleFromJava")
        // An update marks contentLoaded true at once and uses UpdateContentCallback; an init marks
        // it false and flips it to true only when the page answers, just before the caller's
        // callback runs.
        if (isUpdate) {
            contentLoaded = true
            webView?.queueMessage(
                handlerName = "callUpdateContentFromJava",
                data = Gson().toJson(contentInfo),
                callback = UpdateContentCallback(callback),
                dependentHandlerNames = list
            )
        } else {
            contentLoaded = false
            webView?.queueMessage(
                handlerName = "callInitContentFromJava",
                data = Gson().toJson(contentInfo),
                callback = object : StringCallback {
                    override fun onResult(data: String) {
                        untitledLogger.debug(TAG, "initContent: onResult = $data")
                        contentLoaded = true
                        callback?.invoke(data)
                    }
                },
                dependentHandlerNames = list
            )
        }
    }

    @SuppressLint("JavascriptInterface", "AddJavascriptInterface")
    fun addJsInterface(`object`: Any?, name: String) {
        // Quietly ignores an empty name or a null object, and does nothing when webView is null.
        if (name.isNotEmpty() && `object` != null) {
            webView?.addJavascriptInterface(`object`, name)
        }
    }

    /**
     * Hides and dismantles the view. Cleanup of listeners, queued messages, callbacks, handler
     * names, history and cache runs only if the view is not already destroyed, while removing
     * children, detaching from the parent and destroy always run. Clearing pendingMessages and
     * responseCallbacks means that queued loads and their callbacks, including the one that sets
     * contentLoaded, never fire.
     */
    fun forceDestroy(recycle: Boolean) {
        webView?.actionModeCallbackCreator = null
        contentLoaded = null

        webView?.let {
            it.visibility = View.INVISIBLE
            if (!it.isDestroyed) {
                it.dispatchTouchEventListener = null
                it.interceptStylusTouchEventListener = null
                it.viewModeStylusTouch = false
                it.scrollListeners.clear()
                // Passing null removes every pending callback and message from this handler.
                it.messageHandler.removeCallbacksAndMessages(null)
                val pendingMessageQueue = it.pendingMessages
                untitledLogger.debug(
                    "WVJBWebView",
                    "recycle:" + recycle + ", pendingMessageQueue:" + pendingMessageQueue
                )
                pendingMessageQueue.clear()
                it.responseCallbacks.clear()
                WebViewProxyCache
                it.registeredHandlerNames.clear()
                it.stopLoading()
                it.onPause()
                it.clearHistory()
                // Passing true also deletes the disk cache files.
                it.clearCache(true)
            }
            it.removeAllViews()
            (it.parent as? ViewGroup)?.removeView(webView)
            if (!recycle) {
                WebViewProxyCache
            }
            it.destroy()
        }
        if (!recycle) {
            WebViewProxyCache
        }
        untitledLogger.debug(TAG, "forceDestroyWebView")
        webView = null
    }

    fun vibrate() {
        webView?.performVibrate()
    }


    /**
     * Passing null detaches the consumer. If the page mounted TipTap before a consumer was set,
     * onTipTapMounted is called right here, so the event is not lost.
     */
    fun setTipTapConsumer(consumer: WebEditorCallback?) {
        jsObjectCache.jsObjectConsumer = consumer
        untitledLogger.debug("JsObjectCache", "setJavascriptInterfaceConsumer consumer:$consumer isMounted:${jsObjectCache.tipTapMounted}")
        if (consumer != null && jsObjectCache.tipTapMounted) {
            untitledLogger.log(Log.INFO, "JsObjectCache", "already onMounted")
            consumer.onTipTapMounted()
        }
    }

    /**
     * Called from page script through injectedAppVueObject. It forwards the mount to the view and
     * returns a JSON string holding colorOSVersion; with no view it returns {}.
     */
    @JavascriptInterface
    fun onAppVueMounted(): String {
        JSONObject().also {
            webView?.apply {
                this.onAppVueMounted()
                it.put("colorOSVersion", getColorOSVersion())
            }
        }.run {
            return toString()
        }
    }

    /**
     * Holds the context that the proxy builds its WVJBWebView from; the constructor accepts only a
     * MutableContextWrapper.
     */
    class ContextHolder(context: MutableContextWrapper) {
        val context: Context = context
    }

    /**
     * Prints the class name, the hex hash and the current view, which shows as null after
     * forceDestroy.
     */
    override fun toString(): String {
        return "${WebViewProxy::class.java.name}@:${Integer.toHexString(this.hashCode())}, web:$webView"
    }
}
