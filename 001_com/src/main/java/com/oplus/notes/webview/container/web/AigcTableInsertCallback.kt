/*
 * Turns a nullable ObserverDispatchFunction1Panel into a StringCallback that logs a fixed message
 * and forwards the result string.
 */
package com.oplus.notes.webview.container.web

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.StringCallback
import com.nearme.note.activity.richedit.ObserverDispatchFunction1Panel
import kotlin.jvm.functions.Function1

class AigcTableInsertCallback(callback: ObserverDispatchFunction1Panel?) : StringCallback {
    /**
     * The generic arguments are unchecked, so only the Function1 type is verified. A null argument
     * yields a null field, and a mismatch throws when constructed.
     */
    @Suppress("UNCHECKED_CAST")
    val callback: Function1<String, Unit>? = callback as Function1<String, Unit>?

    override fun accept(data: String) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WebViewProxy", "onAIGCTableInsert: onResult")
        callback?.invoke(data)
    }
}
