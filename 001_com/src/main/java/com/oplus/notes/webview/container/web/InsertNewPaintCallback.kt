/*
 * Records the new-paint insert result in the debug log, then passes the unchanged string to the
 * optional callback.
 */
package com.oplus.notes.webview.container.web

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.StringCallback
import kotlin.jvm.functions.Function1

class InsertNewPaintCallback(val callback: Function1<String, Unit>?) : StringCallback {

    override fun accept(data: String) {
        NoteLoggers.untitledLogger
            .log(Log.DEBUG, "WebViewProxy", "insertNewPaint: onResult = $data")
        // The string is dropped when callback is null.
        callback?.invoke(data)
    }
}
