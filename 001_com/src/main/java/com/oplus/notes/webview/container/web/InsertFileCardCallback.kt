/*
 * Logs the file-card insert result including its data, then forwards the same string to callback
 * if one exists.
 */
package com.oplus.notes.webview.container.web

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.StringCallback
import kotlin.jvm.functions.Function1

class InsertFileCardCallback(val callback: Function1<String, Unit>?) : StringCallback {

    override fun accept(data: String) {
        NoteLoggers.untitledLogger
            .log(Log.DEBUG, "WebViewProxy", "insertFileCard: onResult = $data")
        // Without a callback the string is discarded.
        callback?.invoke(data)
    }
}
