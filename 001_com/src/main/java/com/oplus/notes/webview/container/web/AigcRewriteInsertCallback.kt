/*
 * Logs a fixed message that leaves out the data, then forwards the result string unchanged to the
 * optional callback.
 */
package com.oplus.notes.webview.container.web

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.StringCallback
import kotlin.jvm.functions.Function1

class AigcRewriteInsertCallback(val callback: Function1<String, Unit>?) : StringCallback {

    override fun accept(data: String) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WebViewProxy", "onAIGCRewriteInsert: onResult")
        // The data reaches only the callback, never the log.
        callback?.invoke(data)
    }
}
