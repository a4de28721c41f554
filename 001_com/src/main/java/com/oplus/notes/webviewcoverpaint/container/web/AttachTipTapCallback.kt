/*
 * StringCallback for attaching the TipTap component: logs the returned data, then forwards it to
 * the lambda supplied, which may be null.
 */
package com.oplus.notes.webviewcoverpaint.container.web

import com.oplus.note.logger.NoteLoggers
import com.oplus.note.logger.NoteLoggers.untitledLogger
import com.oplus.notes.webviewcoverpaint.container.api.StringCallback

class AttachTipTapCallback(private val callback: ((String) -> Unit)?) : StringCallback {
    override fun onResult(data: String) {
        untitledLogger.debug("WebViewProxy", "attachTipTapComponent: onResult = $data")
        callback?.invoke(data)
    }
}
