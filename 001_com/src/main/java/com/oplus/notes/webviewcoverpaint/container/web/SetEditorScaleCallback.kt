/*
 * Logs the reply to an editor scale change next to the proxy web view's current scale, then
 * forwards the reply to an optional callback.
 */
package com.oplus.notes.webviewcoverpaint.container.web

import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webviewcoverpaint.container.api.StringCallback

class SetEditorScaleCallback(
    private val proxy: WebViewProxy,
    private val callback: ((String) -> Unit)?,
) : StringCallback {
    override fun onResult(data: String) {
        NoteLoggers.untitledLogger.log(
            3,
            "WebViewProxy",
            "setEditorScale: onResult = $data scale:${proxy.webView?.scale}"
        )
        // With no callback supplied, only the log happens.
        callback?.invoke(data)
    }
}
