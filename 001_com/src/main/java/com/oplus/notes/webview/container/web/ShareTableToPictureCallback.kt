/*
 * Wraps a nullable AttachmentCallbackFunction as a StringCallback. accept logs the
 * table-to-picture result with its data, then passes it on.
 */
package com.oplus.notes.webview.container.web

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.StringCallback
import com.nearme.note.activity.richedit.webview.AttachmentCallbackFunction
import kotlin.jvm.functions.Function1

class ShareTableToPictureCallback(callback: AttachmentCallbackFunction?) : StringCallback {
    /**
     * Only the Function1 part of the cast is checked at runtime. A null argument yields a null
     * field, while a non-Function1 object throws ClassCastException during construction.
     */
    @Suppress("UNCHECKED_CAST")
    val callback: Function1<String, Unit>? = callback as Function1<String, Unit>?

    override fun accept(data: String) {
        NoteLoggers.untitledLogger
            .log(Log.DEBUG, "WebViewProxy", "shareTableToPicture $data")
        // If the field is null, the result is logged and dropped.
        callback?.invoke(data)
    }
}
