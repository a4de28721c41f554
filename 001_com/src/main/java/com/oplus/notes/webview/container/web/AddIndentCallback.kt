/*
 * Logs the whole result string at debug level, then hands it unchanged to callback.
 */
package com.oplus.notes.webview.container.web

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.StringCallback
import kotlin.jvm.functions.Function1

class AddIndentCallback(val callback: Function1<String, Unit>?) : StringCallback {

    override fun accept(data: String) {
        NoteLoggers.untitledLogger
            .log(Log.DEBUG, "WebViewProxy", "addIndent:" + data)
        // A null callback means the result ends at the log line.
        callback?.invoke(data)
    }
}
