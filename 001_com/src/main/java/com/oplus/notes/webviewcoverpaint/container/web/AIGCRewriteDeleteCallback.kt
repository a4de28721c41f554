/*
 * Forwards each rewrite-delete result string from the web editor to the CoverPaintTextConsumer
 * passed in, after a debug log; with a null consumer only the log happens.
 */
package com.oplus.notes.webviewcoverpaint.container.web

import com.oplus.note.logger.NoteLoggers
import com.nearme.note.activity.richedit.coverpaint.CoverPaintTextConsumer
import com.oplus.note.logger.NoteLoggers.untitledLogger
import com.oplus.notes.webviewcoverpaint.container.api.StringCallback

class AIGCRewriteDeleteCallback(private val callback: CoverPaintTextConsumer?) :
    StringCallback {
    override fun onResult(data: String) {
        untitledLogger.debug("WebViewProxy", "onAIGCRewriteDelete: onResult")
        callback?.invoke(data)
    }
}
