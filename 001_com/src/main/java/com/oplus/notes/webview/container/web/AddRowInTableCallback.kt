/*
 * Logs the add-row result string in full at debug level, then passes that same string to the
 * optional callback.
 */
package com.oplus.notes.webview.container.web

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.StringCallback
import kotlin.jvm.functions.Function1

class AddRowInTableCallback(val callback: Function1<String, Unit>?) : StringCallback {

    override fun accept(data: String) {
        NoteLoggers.untitledLogger
            .log(Log.DEBUG, "WebViewProxy", "addRowInTable:" + data)
        // With a null callback the string is simply discarded.
        callback?.invoke(data)
    }
}
