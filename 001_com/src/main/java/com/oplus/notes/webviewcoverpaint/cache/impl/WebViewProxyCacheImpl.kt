/*
 * Holds web view proxies through soft references and destroys them on request. recycleAll walks
 * the map, force-destroys each proxy still reachable, drops its entry and, if at least one was
 * destroyed, notifies every listener once.
 */
package com.oplus.notes.webviewcoverpaint.cache.impl

import android.content.Context
import androidx.annotation.MainThread
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webviewcoverpaint.cache.api.WebViewDestroyedListener
import com.oplus.notes.webviewcoverpaint.cache.api.WebViewProxyCache
import com.oplus.notes.webviewcoverpaint.container.common.WebViewConfigUtils
import com.oplus.notes.webviewcoverpaint.container.web.WebViewProxy
import java.lang.ref.SoftReference
import java.util.concurrent.ConcurrentHashMap

class WebViewProxyCacheImpl : WebViewProxyCache {

    /**
     * Keys match by identity, since SoftReference does not override equals; recycleAll never reads
     * the Boolean values.
     */
    val cachedWebViews = ConcurrentHashMap<SoftReference<WebViewProxy>, Boolean>()
    val destroyListeners = mutableListOf<WebViewDestroyedListener>()

    val initialize by lazy {
        Unit
    }

    @MainThread
    override fun recycleAll(context: Context) {
        NoteLoggers.untitledLogger.debug(
            "WebViewProxyCacheImpl",
            "tryRecycleAllCachedWebViewProxy: force=true, cache size=${cachedWebViews.size}"
        )
        if (cachedWebViews.isEmpty()) return

        WebViewConfigUtils.getCacheRecycleParams(context)
        var closed = false
        // Removing during this walk is allowed, as ConcurrentHashMap iteration is weakly
        // consistent; entries whose proxy was already collected are skipped and stay in the map.
        cachedWebViews.forEach { entry ->
            entry.key.get()?.run {
                closed = true
                forceDestroy(true)
                cachedWebViews.remove(entry.key)
            }
        }
        NoteLoggers.untitledLogger.debug("WebViewProxyCacheImpl", "after recycle all:${cachedWebViews.size}")
        if (closed) {
            destroyListeners.forEach { it.onWebViewDestroyed() }
        }
    }
}
