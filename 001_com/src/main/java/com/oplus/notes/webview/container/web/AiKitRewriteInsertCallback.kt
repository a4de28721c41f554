/*
 * Passes a string result from StringCallback, unchanged, to an optional AiKitRewriteInsertHandler
 * after logging a fixed debug line.
 */
package com.oplus.notes.webview.container.web

import android.util.Log
import com.nearme.note.activity.richedit.aigc.AiKitRewriteInsertHandler
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.StringCallback

class AiKitRewriteInsertCallback(private val callback: AiKitRewriteInsertHandler?) : StringCallback {
    override fun accept(data: String) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WebViewProxy", "onAiKitRewriteInsert: onResult")
        // A null handler means the result is dropped. The data itself is never logged.
        if (callback != null) {
            callback.invoke(data)
        }
    }
}
