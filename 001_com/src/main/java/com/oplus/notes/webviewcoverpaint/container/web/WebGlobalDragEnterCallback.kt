package com.oplus.notes.webviewcoverpaint.container.web

import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webviewcoverpaint.container.api.StringCallback

/**
 * Logs the drag-enter result, then forwards it unchanged; a null callback leaves only the log
 * line.
 */
internal class WebGlobalDragEnterCallback(private val callback: ((String) -> Unit)?) : StringCallback {
    override fun onResult(data: String) {
        NoteLoggers.untitledLogger.log(3, "WebViewProxy", "onGlobalDragEnter: onResult = $data")
        this.callback?.invoke(data)
    }
}
