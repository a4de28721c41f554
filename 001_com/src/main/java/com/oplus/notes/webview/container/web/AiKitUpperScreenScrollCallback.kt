/*
 * Passes a string result from StringCallback, unchanged, to an optional
 * AiKitUpperScreenScrollHandler after logging a fixed debug line.
 */
package com.oplus.notes.webview.container.web

import android.util.Log
import com.nearme.note.activity.richedit.aigc.AiKitUpperScreenScrollHandler
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.StringCallback

class AiKitUpperScreenScrollCallback(private val callback: AiKitUpperScreenScrollHandler?) : StringCallback {
    override fun accept(data: String) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WebViewProxy", "onAKITUpperScreenScroll: onResult")
        // The log line leaves out the data, so with a null handler nothing records what arrived.
        if (callback != null) {
            callback.invoke(data)
        }
    }
}
