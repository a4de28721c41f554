package com.oplus.notes.webviewcoverpaint.container.web

import com.oplus.note.logger.NoteLoggers.noteLogger
import com.oplus.notes.webviewcoverpaint.container.api.StringCallback

/**
 * Logs the reply to attaching the editor component and forwards it; null callback only logs.
 */
class AttachTipTapCallback(private val callback: ((String) -> Unit)?) : StringCallback {
    override fun onResult(data: String) {
        noteLogger.d("WebViewProxy", "attachTipTapComponent: onResult = $data")
        callback?.invoke(data)
    }
}
