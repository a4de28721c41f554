/*
 * Reads the current typeface name setting, the night-mode bits and the screen density into a
 * CacheRecycleParams, logging each call and returning null if reading any of them throws.
 */
package com.oplus.notes.webview.container.common

import android.content.Context
import android.provider.Settings
import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webviewcoverpaint.data.CacheRecycleParams

object ConfigUtils2 {
    const val TAG = "ConfigUtils"

    @JvmStatic
    fun getWebViewCacheRecycleParams(context: Context): CacheRecycleParams? {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "getWebViewCacheRecycleParams: ")
        // Throwable is caught rather than Exception, so errors also end in a null result that
        // callers must handle.
        try {
            return CacheRecycleParams(
                Settings.System.getString(context.contentResolver, "current_typeface_name") ?: "",
                context.resources.configuration.uiMode and android.content.res.Configuration.UI_MODE_NIGHT_MASK,
                context.resources.displayMetrics.densityDpi,
            )
        } catch (e: Throwable) {
            NoteLoggers.untitledLogger.error(TAG, "getWebViewCacheRecycleParams fail:${e.message}")
            return null
        }
    }
}
