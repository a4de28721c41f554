/*
 * Reads the system typeface name, the night-mode bits and the screen density into a
 * CacheRecycleParams. If any of these reads throws, it logs the message and returns null.
 */
package com.oplus.notes.webviewcoverpaint.container.common

import android.content.Context
import android.content.res.Configuration
import android.provider.Settings

import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webviewcoverpaint.data.CacheRecycleParams

object WebViewConfigUtils {

    private const val TAG: String = "ConfigUtils"
    private const val CURRENT_TYPEFACE_NAME_KEY: String = "current_typeface_name"

    @JvmStatic
    fun getCacheRecycleParams(context: Context): CacheRecycleParams? {
        NoteLoggers.untitledLogger.debug(TAG, "getWebViewCacheRecycleParams: ")
        try {
            // A missing setting gives an empty font name rather than null.
            val fontName = Settings.System.getString(
                context.getContentResolver(),
                CURRENT_TYPEFACE_NAME_KEY
            ) ?: ""
            // Masking keeps only the night bits, so for example a uiMode of 0x21 (night yes,
            // normal type) becomes UI_MODE_NIGHT_YES, 0x20.
            val uiMode = context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
            val densityDpi = context.resources.displayMetrics.densityDpi
            return CacheRecycleParams(fontName, uiMode, densityDpi)
        } catch (e: Throwable) {
            NoteLoggers.untitledLogger.error(TAG, "getWebViewCacheRecycleParams fail:" + e.message)
            return null
        }
    }
}
