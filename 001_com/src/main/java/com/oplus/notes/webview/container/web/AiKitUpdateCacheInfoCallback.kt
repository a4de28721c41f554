/*
 * Passes a string result from StringCallback, unchanged, to an optional
 * AiKitUpdateCacheInfoHandler after logging a fixed debug line.
 */
package com.oplus.notes.webview.container.web

import android.util.Log
import com.nearme.note.activity.richedit.aigc.AiKitUpdateCacheInfoHandler
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.StringCallback

class AiKitUpdateCacheInfoCallback(private val callback: AiKitUpdateCacheInfoHandler?) : StringCallback {
    override fun accept(data: String) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WebViewProxy", "onAIKitUpdateCacheInfo: onResult")
        // Without a handler the string is discarded. Only the fixed message reaches the log, never
        // the data.
        if (callback != null) {
            callback.invoke(data)
        }
    }
}
