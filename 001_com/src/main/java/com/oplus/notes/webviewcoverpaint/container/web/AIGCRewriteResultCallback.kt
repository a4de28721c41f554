package com.oplus.notes.webviewcoverpaint.container.web

import com.nearme.note.activity.richedit.coverpaint.CoverPaintFlagConsumer
import com.oplus.note.logger.NoteLoggers.noteLogger
import com.oplus.notes.webviewcoverpaint.container.api.StringCallback

/**
 * Only the event is logged, not the result text; the consumer receives the complete string.
 */
class AIGCRewriteResultCallback(private val callback: CoverPaintFlagConsumer?) :
    StringCallback {
    override fun onResult(data: String) {
        noteLogger.d("WebViewProxy", "onAIGCRewriteResult: onResult")
        callback?.invoke(data)
    }
}
