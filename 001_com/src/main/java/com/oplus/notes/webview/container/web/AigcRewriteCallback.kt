/*
 * Logs that an AIGC rewrite result arrived, but not its content, then forwards the result string
 * to the optional SequenceMapFunction callback.
 */
package com.oplus.notes.webview.container.web

import com.nearme.note.activity.richedit.webview.SequenceMapFunction
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.StringCallback

class AigcRewriteCallback(private val callback: SequenceMapFunction?) : StringCallback {
    override fun accept(data: String) {
        NoteLoggers.untitledLogger.debug("WebViewProxy", "onAIGCRewriteFinish: onResult")
        callback?.invoke(data)
    }
}
