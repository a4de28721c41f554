package com.oplus.notes.webviewcoverpaint.container.web

import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webviewcoverpaint.container.api.StringCallback

/**
 * Logs the record-state result and forwards it unchanged; a null callback keeps this to logging
 * only.
 */
internal class WebUpdateRecordStateCallback(private val callback: ((String) -> Unit)?) : StringCallback {
    override fun onResult(data: String) {
        NoteLoggers.untitledLogger.log(3, "WebViewProxy", "updateRecordState: onResult = $data")
        this.callback?.invoke(data)
    }
}
