/*
 * Logs just the length of the returned text-and-HTML string, never its content, then hands the
 * full string to the required callback.
 */
package com.oplus.notes.webviewcoverpaint.container.web

import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webviewcoverpaint.container.api.StringCallback

class TextAndHtmlCallback(val callback: (String) -> Unit): StringCallback {
    override fun onResult(data: String) {
        NoteLoggers.untitledLogger.log(
            3,
            "WebViewProxy",
            "getTextAndHtml: onResult, length=${data.length}"
        )
        callback.invoke(data)
    }
}
