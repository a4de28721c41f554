/*
 * Writes the attachment-to-text replacement result to the debug log in full, then passes it to the
 * optional callback.
 */
package com.oplus.notes.webview.container.web

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.StringCallback
import kotlin.jvm.functions.Function1

class ReplaceAttachmentByTextCallback(val callback: Function1<String, Unit>?) : StringCallback {

    override fun accept(data: String) {
        NoteLoggers.untitledLogger
            .log(Log.DEBUG, "WebViewProxy", "replaceAttachmentByText: onResult = $data")
        // Nothing further happens when callback is null.
        callback?.invoke(data)
    }
}
