/*
 * Contract for a web view proxy cache that can destroy everything it holds; the companion reads
 * two debug system properties once, when it is first initialized.
 */
package com.oplus.notes.webviewcoverpaint.cache.api

import android.content.Context
import com.oplus.note.osdk.adapter.SystemPropertiesAdapter

interface WebViewProxyCache {

    companion object {
        private val DEBUG_FORCE_USE_SYSTEM_WEBVIEW =
            SystemPropertiesAdapter.getBoolean("debug.ForceUseSystemWebView", false)
        private val DEBUG_TABLE_MAX_ROW_COL_COUNT: Int =
            SystemPropertiesAdapter.getInt("debug.MaxTableRowColCount")
    }

    fun recycleAll(context: Context)
}
