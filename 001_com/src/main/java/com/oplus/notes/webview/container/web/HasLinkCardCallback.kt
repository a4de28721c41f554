/*
 * Logs the string answer to a has-link-card query and forwards it unchanged to the optional
 * AigcSummaryCallback; with no callback it only logs.
 */
package com.oplus.notes.webview.container.web

import com.nearme.note.activity.richedit.aigcsummary.AigcSummaryCallback
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.StringCallback

class HasLinkCardCallback(private val callback: AigcSummaryCallback?) : StringCallback {
    override fun accept(data: String) {
        NoteLoggers.untitledLogger.debug("WebViewProxy", "hasLinkCard:$data")
        callback?.invoke(data)
    }
}
