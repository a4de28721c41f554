/*
 * Logs each rewrite-result reply from the web editor and forwards the string unchanged to the
 * CoverPaintFlagConsumer supplied; when that is null, it does nothing beyond logging.
 */
package com.oplus.notes.webviewcoverpaint.container.web

import com.oplus.note.logger.NoteLoggers
import com.nearme.note.activity.richedit.coverpaint.CoverPaintFlagConsumer
import com.oplus.note.logger.NoteLoggers.untitledLogger
import com.oplus.notes.webviewcoverpaint.container.api.StringCallback

class AIGCRewriteResultCallback(private val callback: CoverPaintFlagConsumer?) :
    StringCallback {
    override fun onResult(data: String) {
        untitledLogger.debug("WebViewProxy", "onAIGCRewriteResult: onResult")
        callback?.invoke(data)
    }
}
