/*
 * Works for any operation: the label given at construction prefixes the debug log line, for
 * example "save: onResult = ok", before the result reaches the optional callback.
 */
package com.oplus.notes.webviewcoverpaint.container.web

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webviewcoverpaint.container.api.StringCallback

internal class WebNamedResultCallback(
    private val label: String,
    private val callback: ((String) -> Unit)?,
) : StringCallback {
    override fun onResult(data: String) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WebViewProxy", "$label: onResult = $data")
        this.callback?.invoke(data)
    }
}
