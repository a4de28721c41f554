/*
 * Adapts a nullable StringResultFunction to StringCallback. accept logs a fixed message without
 * the data and then forwards the string to it.
 */
package com.oplus.notes.webview.container.web

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.StringCallback
import com.nearme.note.activity.richedit.webview.StringResultFunction
import kotlin.jvm.functions.Function1

class AigcRewriteResultCallback(callback: StringResultFunction?) : StringCallback {
    /**
     * The cast checks only Function1 and not its type arguments. A null argument gives a null
     * field, and a non-Function1 object throws ClassCastException at construction.
     */
    @Suppress("UNCHECKED_CAST")
    val callback: Function1<String, Unit>? = callback as Function1<String, Unit>?

    override fun accept(data: String) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WebViewProxy", "onAIGCRewriteResult: onResult")
        callback?.invoke(data)
    }
}
