/*
 * Logs the full row-removal result at debug level, then hands the same string to callback when one
 * was given.
 */
package com.oplus.notes.webview.container.web

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.StringCallback
import kotlin.jvm.functions.Function1

class RemoveRowCallback(val callback: Function1<String, Unit>?) : StringCallback {

    override fun accept(data: String) {
        NoteLoggers.untitledLogger
            .log(Log.DEBUG, "WebViewProxy", "removeRowInTable:" + data)
        // With a null callback the result goes no further.
        callback?.invoke(data)
    }
}
