/*
 * Logs the reply to a paint-emptiness update together with the isEmpty flag this callback was
 * created with, and passes nothing further on.
 */
package com.oplus.notes.webviewcoverpaint.container.web

import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webviewcoverpaint.container.api.StringCallback

class PaintEmptyCallback(private val isEmpty: Boolean) : StringCallback{
    override fun onResult(data: String) {
        NoteLoggers.untitledLogger.log(
            3,
            "WebViewProxy",
            "setPaintIsEmpty isEmpty$isEmpty data:${data}"
        )
    }

}
