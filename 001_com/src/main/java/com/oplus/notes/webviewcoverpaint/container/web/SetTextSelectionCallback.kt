package com.oplus.notes.webviewcoverpaint.container.web

import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webviewcoverpaint.container.api.StringCallback

/**
 * Logs the setTextSelection result and forwards it to the optional callback; a null callback only
 * logs.
 */
class SetTextSelectionCallback(private val callback: ((String) -> Unit)?) : StringCallback {
    override fun onResult(data: String) {
        NoteLoggers.untitledLogger.log(3, "WebViewProxy", "setTextSelection: onResult = $data")
        callback?.invoke(data)
    }
}
