/*
 * Declares the contract for a pool of WebViewProxy objects. Callers pre-create cached proxies up
 * to a capacity, take one with acquireProxy and give it back with recycleProxy. forceRecycleAll
 * drops them all and then notifies the registered destroy listeners. The companion holds debug
 * switches read from system properties.
 */
package com.oplus.notes.webview.cache.api

import android.content.Context
import androidx.annotation.MainThread
import com.nearme.note.main.MainActivity
import com.oplus.note.osdk.adapter.SystemPropertiesAdapter
import com.oplus.notes.webview.container.web.WebViewProxy

interface WebViewProxyCacheApi {

    @MainThread
    fun forceRecycleAll(context: Context)

    fun removeDestroyListener(listener: WebViewDestroyListener)

    /**
     * 回收WebViewProxy,会自动归还给缓存池
     */
    @MainThread
    fun recycleProxy(webViewProxy: WebViewProxy)

    /**
     * 创建缓存webview,会根据容量判断是否创建
     * [capacity] 缓存池容量
     * @return 缓存数量是否仍小于容量
     */
    @MainThread
    fun createCachedProxy(context: MainActivity, capacity: Int): Boolean

    /**
     * 添加监听，WebView销毁会自动回调
     * [listener] 监听器
     */
    fun addDestroyListener(listener: WebViewDestroyListener)

    /**
     * 获取缓存WebViewProxy或新WebViewProxy
     * @return WebViewProxy 对象，包含缓存或新创建的对象
     */
    fun acquireProxy(context: Context): WebViewProxy

    /**
     * 更新缓存池容量
     * [capacity] 缓存池容量
     */
    fun updateCacheSize(capacity: Int)

    /**
     * Each flag is read once, when the companion is first used, so changing the system property
     * afterwards has no effect on a running process.
     */
    companion object DebugFlags {
        val webViewCacheEnabled = SystemPropertiesAdapter.getBoolean("debug.WebViewCacheEnable", true)
        val forceSystemWebView = SystemPropertiesAdapter.getBoolean("debug.ForceUseSystemWebView", false)
        private val maxTableRowColCount = SystemPropertiesAdapter.getInt("debug.MaxTableRowColCount")
    }
}
