/*
 * Adapts a nullable FragmentCallbackFunction to StringCallback. accept logs just the length of the
 * returned HTML content, for example 512 for a 512-character string, then forwards the full
 * string.
 */
package com.oplus.notes.webview.container.web

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.StringCallback
import com.nearme.note.activity.richedit.webview.FragmentCallbackFunction
import kotlin.jvm.functions.Function1

class GetAigcHtmlContentCallback(callback: FragmentCallbackFunction?) : StringCallback {
    /**
     * The cast is checked only against Function1. Null passes through as null, and any other
     * non-Function1 object throws ClassCastException at construction.
     */
    @Suppress("UNCHECKED_CAST")
    val callback: Function1<String, Unit>? = callback as Function1<String, Unit>?

    override fun accept(data: String) {
        // logs the prefix with the length of the result
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WebViewProxy", "getAIGCHtmlContent:" + data.length)
        callback?.invoke(data)
    }
}
