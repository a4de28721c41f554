/*
 * Writes a fixed debug message without the data, then hands the result string as received to the
 * optional callback.
 */
package com.oplus.notes.webview.container.web

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.StringCallback
import kotlin.jvm.functions.Function1

class AigcRewriteReplaceCallback(val callback: Function1<String, Unit>?) : StringCallback {

    override fun accept(data: String) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WebViewProxy", "onAIGCRewriteReplace: onResult")
        // If callback is null, the string goes nowhere after the log.
        callback?.invoke(data)
    }
}
