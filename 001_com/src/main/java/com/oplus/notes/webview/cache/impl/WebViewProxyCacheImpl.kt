/*
 * Keeps a pool of WebViewProxy objects so a loaded editor page can be reused instead of built
 * anew. createCachedProxy and acquireProxy create proxies, which proxyCache holds through soft
 * references with an in-use flag. acquireProxy hands a proxy out only after checking its config,
 * its mount state and its resources. recycleProxy takes it back: it detaches the page, swaps the
 * context and evicts idle proxies above cacheCapacity. forceRecycleAll clears every live proxy and
 * then calls the destroy listeners. Methods marked @MainThread expect the main thread, and the
 * listener list is a plain mutable list.
 */
package com.oplus.notes.webview.cache.impl

import android.app.Activity
import android.content.Context
import android.content.MutableContextWrapper
import android.os.Build
import android.os.SystemClock
import android.util.Log
import android.view.ContextThemeWrapper
import androidx.annotation.MainThread
import com.heytap.tbl.webkit.TBLSdk
import com.nearme.note.main.MainActivity
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.osdk.proxy.TblResourceProxy
import com.oplus.notes.webview.cache.api.WebViewDestroyListener
import com.oplus.notes.webview.cache.api.WebViewProxyCacheApi
import com.oplus.notes.webview.cache.api.WebViewProxyCacheApi.DebugFlags
import com.oplus.notes.webview.container.common.ConfigUtils2
import com.oplus.notes.webview.container.web.AttachTipTapComponentCallback
import com.oplus.notes.webview.container.web.DetachTipTapResult
import com.oplus.notes.webview.container.web.WebViewProxy
import java.io.File
import java.lang.ref.SoftReference
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap

class WebViewProxyCacheImpl : WebViewProxyCacheApi {
    /**
     * Maps each soft-referenced proxy to whether it is handed out. SoftReference keeps identity
     * equality, so lookups by proxy walk the entries and compare get() rather than indexing the
     * map. An entry whose referent was cleared stays until something removes it.
     */
    private val proxyCache =
        ConcurrentHashMap<SoftReference<WebViewProxy>, Boolean>() // <软引用的WebViewProxy, 是否被使用>
    /**
     * Upper bound that recycleProxy enforces, set by createCachedProxy and updateCacheSize.
     * Entries still in use are never evicted, so the pool can grow past it.
     */
    private var cacheCapacity = 1
    private val listeners = mutableListOf<WebViewDestroyListener>()
    private val osVersion by lazy {
        // Drops the first three characters of Build.DISPLAY and the dots, then parses the rest, so
        // a value whose remainder is not all digits is treated as version 0.
        runCatching { Build.DISPLAY.substring(3).replace(".", "").toInt() }.getOrDefault(0)
    }

    /**
     * Returns a context bound to this context's display, or the application context when the
     * display lookup throws, for example on a context that has no display.
     */
    private fun Context.displayContextOrApp(): Context {
        return runCatching {
            createDisplayContext(display)
        }.getOrDefault(applicationContext)
    }

    @MainThread
    override fun forceRecycleAll(context: Context) {
        val logger = NoteLoggers.untitledLogger
        logger.log(Log.DEBUG, TAG, "tryRecycleAllCachedWebViewProxy: force=true, cache size=${proxyCache.size}")
        if (proxyCache.isEmpty()) {
            return
        }
        ConfigUtils2.getWebViewCacheRecycleParams(context)
        var hasRecycle = false
        // Recycles every proxy whose referent is still alive, whether or not it is in use. Entries
        // whose soft reference was cleared are left in the map.
        for (weak in proxyCache) {
            weak.key.get()?.let {
                hasRecycle = true
                it.recycle(true)
                proxyCache.remove(weak.key)
            }
        }
        logger.log(Log.DEBUG, TAG, "after recycle all:${proxyCache.size}")
        // Listeners fire only when at least one live proxy was recycled, so a map holding only
        // cleared references calls none of them.
        if (hasRecycle) {
            for (listener in listeners) {
                listener.onWebViewDestroyed()
            }
        }
    }

    override fun removeDestroyListener(listener: WebViewDestroyListener) {
        val ref = WeakReference(listener)
        listeners.remove(ref.get())
    }

    @MainThread
    override fun recycleProxy(webViewProxy: WebViewProxy) { // 回收都可能发生异常，防止crash
        // Tells the page to detach the editor by sending "false", then clears the mounted flag;
        // acquireProxy sends "true" to re-attach it.
        kotlin.runCatching {
            webViewProxy.webView?.callHandler(
                handlerName = "callAttachTipTapFromJava", data = "false", callback = DetachTipTapResult(null),
                dependentHandlerNames = listOf("OnAppVueMounted")
            )
            webViewProxy.cache.tipTapMounted = false
            // 回收前切换Context，防止内存泄漏
            if (!canUseTblWebView()) {
                val webView = webViewProxy.webView
                if (webView != null) {
                    if (webView.context is MutableContextWrapper) {
                        val mwc = webView.context as MutableContextWrapper
                        mwc.baseContext = webView.context.displayContextOrApp()
                        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "switch webView context:$webView")
                    } else {
                        NoteLoggers.untitledLogger.error(TAG, "context maybe leaked:" + webView.context)
                    }
                }
            }
        }.onFailure { return }
        kotlin.runCatching {
            // Marks the returned proxy idle, matching by referent because the keys are
            // SoftReference objects.
            for (weak in proxyCache) {
                if (weak.key.get() == webViewProxy) {
                    proxyCache[weak.key] = false
                }
            }
            // Evicts idle entries while the map is larger than the capacity. Example: capacity 1
            // with two idle proxies gives size 2 > 1, so the first idle entry met is destroyed and
            // removed, size becomes 1, and the other one stays. Which idle entry goes first
            // follows the map's iteration order.
            for (weak in proxyCache) {
                if (!weak.value && proxyCache.size > cacheCapacity) {
                    weak.key.get()?.webView?.destroy()
                    val removed = proxyCache.remove(weak.key)
                    NoteLoggers.untitledLogger
                        .log(Log.DEBUG, TAG, "remove ref:$removed, proxy:${weak.key.get()} from cache!")
                }
            }
            NoteLoggers.untitledLogger
                .log(Log.DEBUG, TAG, "the cache size after recycled:" + proxyCache.map { "${it.key.get()}:${it.value}" })
        }
    }

    @MainThread
    override fun createCachedProxy(context: MainActivity, capacity: Int): Boolean {
        // The capacity passed here replaces any earlier value, including one set by
        // updateCacheSize.
        cacheCapacity = capacity
        // Creates at most one proxy per call and returns whether the pool is still short, so a
        // caller can repeat until it gets false. Example: with capacity 2 and an empty pool, the
        // first call adds one and returns true, and the second adds another and returns false.
        if (proxyCache.size < capacity) {
            val proxy = createProxy(context)
            proxyCache[SoftReference(proxy)] = false
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "createWebViewProxyCache, size:${proxyCache.size}")
        }
        return proxyCache.size < capacity
    }

    override fun addDestroyListener(listener: WebViewDestroyListener) {
        val ref = WeakReference(listener)
        // Listeners are deduplicated by equals, so adding the same listener twice registers it
        // once.
        if (!listeners.contains(ref.get())) {
            ref.get()?.let {
                listeners.add(it)
            }
        }
    }

    override fun acquireProxy(context: Context): WebViewProxy {
        // An Activity is required because createProxy injects the TBL resources only when it is
        // given one.
        require(context is Activity) {
            "acquire WebViewProxy context must instanceOf Activity:$context"
        }
        val activityContext = context
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "getUnusedWebViewProxyFromCache, size:${proxyCache.size}")
        // Takes the first idle entry in iteration order. It is null when every entry is in use or
        // the pool is empty.
        val unusedRef = proxyCache.entries.firstOrNull { !it.value }?.key
        var unused = unusedRef?.get()
        val webView = unused?.webView

        // A cleared soft reference or a proxy without a WebView cannot be reused, so a fresh proxy
        // is created and registered as already in use.
        if (unused == null || webView == null) { // 未被使用的为null，可能被回收了，需要重新创建
            if (unusedRef == null) { // 未使用的为空，需要创建
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "no unused proxy, need create new! " +
                        "size:${proxyCache.size}")
            } else { // 可能WebView被回收了
                NoteLoggers.untitledLogger
                    .log(Log.DEBUG, TAG, "the unused proxy maybe recycled:$unused, need create new")
                // Only a live proxy that lacks a WebView is removed and recycled here. The entry
                // of a cleared reference is left in the map.
                unused?.apply { forceRecycleProxy(this) }
            }
            unused = createProxy(activityContext)
            proxyCache[SoftReference(unused)] = true
            return unused
        }

        // 当回收配置与创建不同时，重新创建
        if (ConfigUtils2.getWebViewCacheRecycleParams(activityContext) != unused.recycleParams) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "cache proxy config not matched, need create new")
            forceRecycleProxy(unused)
            unused = createProxy(activityContext)
            proxyCache[SoftReference(unused)] = true
            return unused
        }

        // OnAppVueMounted用于标记页面是否加载完成
        if (!webView.dispatchedHandlerNames.contains("OnAppVueMounted")) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "cache webview not mounted, need create new")
            forceRecycleProxy(unused)
            unused = createProxy(activityContext)
            proxyCache[SoftReference(unused)] = true
            return unused
        }
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "has cached proxy:$unused")
        val tblResApkPath = TBLSdk.getTBLResApkAbsolutePath()
        // The TBL resource APK is re-added to this Activity only when the system WebView is not in
        // use, the cache flag is on and the file exists.
        if(!TBLSdk.isUsingSystemWebView()) {
            if (DebugFlags.webViewCacheEnabled) {
                if (!tblResApkPath.isNullOrEmpty() && File(tblResApkPath).exists()) {
                    TblResourceProxy.addAssetPath(activityContext, tblResApkPath)
                } else {
                    NoteLoggers.untitledLogger.log(Log.WARN, TAG, "tbl res:$tblResApkPath not exist!")
                }
            }
        }
        val context = webView.context
        // Moves the wrapper onto a display-bound context with the WebView theme before reuse,
        // undoing the swap that recycleProxy may have made.
        if(context is MutableContextWrapper){
            context.baseContext = ContextThemeWrapper(webView.context.displayContextOrApp(),
                R.style.AppTheme_DayNight_WebView)
        }
        unused.webView?.callHandler(0, AttachTipTapComponentCallback(null), "callAttachTipTapFromJava", "true",
            listOf("OnAppVueMounted"))
        // 每次拿出来使用前，都需要再反注入一次
        if (!TblResourceProxy.containsAssetPath(webView.context, tblResApkPath)) {
            NoteLoggers.untitledLogger
                .log(Log.WARN, TAG, "can not found res apk for context!")
        }
        // unusedRef is non-null here because unused was obtained from it.
        proxyCache[unusedRef!!] = true
        return unused
    }

    /**
     * Only changes the bound; nothing is evicted until the next recycleProxy call.
     */
    override fun updateCacheSize(capacity: Int) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "updateCacheSize:$capacity")
        cacheCapacity = capacity
    }


    private fun createProxy(context: Context): WebViewProxy {
        val start = SystemClock.elapsedRealtime()
        // When canUseTblWebView is true, the proxy is built on a display or application context.
        // Otherwise it is built on the caller's context, which recycleProxy later swaps out.
        val applicationContext = if(canUseTblWebView()){
            context.displayContextOrApp()
        }else{
            context
        }
        // The MutableContextWrapper lets recycleProxy and acquireProxy change the base context
        // without rebuilding the WebView.
        val contextHolder =
            WebViewProxy.ContextHolder(
                MutableContextWrapper(
                    ContextThemeWrapper(applicationContext, R.style.AppTheme_DayNight_WebView) //使用虚拟屏Context
                )
            )
        val proxy = WebViewProxy(contextHolder)
        // A new proxy is asked to attach the editor at once, the same state that acquireProxy
        // restores on reuse.
        proxy.webView?.callHandler(0, AttachTipTapComponentCallback(null), "callAttachTipTapFromJava", "true",
            listOf("OnAppVueMounted"))
        if (context is Activity) { // 注入tbl资源
            val tblResPath = TBLSdk.getTBLResApkAbsolutePath()
            if(!TBLSdk.isUsingSystemWebView()) {
                if (DebugFlags.webViewCacheEnabled) {
                    if (!tblResPath.isNullOrEmpty() && File(tblResPath).exists()) {
                        TblResourceProxy.addAssetPath(context, tblResPath)
                    } else {
                        NoteLoggers.untitledLogger.log(Log.WARN, TAG, "tbl res:$tblResPath not exist!")
                    }
                }
            }
        }
        val end = SystemClock.elapsedRealtime()
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "createWebViewProxy, total time = ${end - start}, proxy:$proxy")
        return proxy
    }

    /**
     * True only when the cache flag is on and either the system WebView is used or osVersion
     * reaches MIN_OS_VERSION. With the flag off it is always false.
     */
    private fun canUseTblWebView(): Boolean{
        var result = false
        if(DebugFlags.webViewCacheEnabled) {
            if (TBLSdk.isUsingSystemWebView()) { // 使用system webview
                result = true
            } else if (!TBLSdk.isUsingSystemWebView() && osVersion >= MIN_OS_VERSION) { // 使用取证webView且满足最低版本要求
                result = true
            }
        }
        return result
    }

    /**
     * Removes every entry whose referent is this proxy and calls recycle(true) once per removed
     * entry. The proxy is not put back into the pool.
     */
    private fun forceRecycleProxy(unused: WebViewProxy) {
        for (weak in proxyCache) {
            if (weak.key.get() == unused) {
                val removed = proxyCache.remove(weak.key)
                NoteLoggers.untitledLogger
                    .log(Log.DEBUG, TAG, "forceRecycleWebViewProxy ref:$removed, proxy:${weak.key.get()} from cache!")
                unused.recycle(true)
            }
        }
        NoteLoggers.untitledLogger
            .log(Log.DEBUG, TAG, "the cache size after force recycled:" + proxyCache.map { "${it.key.get()}:${it.value}" })
    }


    companion object {
        private const val MIN_OS_VERSION = 500132
        private const val TAG = "WebViewProxyCacheImpl"
    }
}
