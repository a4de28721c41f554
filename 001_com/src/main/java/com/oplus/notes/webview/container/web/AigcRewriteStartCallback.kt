/*
 * Wraps a nullable WVDragAndDropFunction as a StringCallback. accept logs a fixed message and
 * passes the data on unchanged.
 */
package com.oplus.notes.webview.container.web

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.StringCallback
import com.nearme.note.activity.richedit.webview.WVDragAndDropFunction
import kotlin.jvm.functions.Function1

class AigcRewriteStartCallback(callback: WVDragAndDropFunction?) : StringCallback {
    /**
     * Only the Function1 type is checked at runtime. Null stays null, and any object that is not a
     * Function1 fails here with ClassCastException.
     */
    @Suppress("UNCHECKED_CAST")
    val callback: Function1<String, Unit>? = callback as Function1<String, Unit>?

    override fun accept(data: String) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WebViewProxy", "onAIGCRewriteStart: onResult")
        callback?.invoke(data)
    }
}
