/*
 * Receives the quick-input slash result, logs the full data string under the WebViewProxy tag,
 * then forwards it unchanged.
 */
package com.oplus.notes.webview.container.web

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.StringCallback
import kotlin.jvm.functions.Function1

class AddQuickInputSlashCallback(val callback: Function1<String, Unit>?) : StringCallback {

    override fun accept(data: String) {
        NoteLoggers.untitledLogger
            .log(Log.DEBUG, "WebViewProxy", "addQuickInputSlash onResult data=$data")
        // Nothing happens after logging when no callback was supplied.
        callback?.invoke(data)
    }
}
