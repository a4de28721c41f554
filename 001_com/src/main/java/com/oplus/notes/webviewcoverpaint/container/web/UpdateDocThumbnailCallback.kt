/*
 * Logs the doc thumbnail update reply and forwards the string to the WVUtilFunction passed in;
 * when that is null only the debug log runs.
 */
package com.oplus.notes.webviewcoverpaint.container.web

import com.oplus.note.logger.NoteLoggers
import com.nearme.note.activity.richedit.webview.WVUtilFunction
import com.oplus.note.logger.NoteLoggers.untitledLogger
import com.oplus.notes.webviewcoverpaint.container.api.StringCallback

class UpdateDocThumbnailCallback(private val callback: WVUtilFunction?) : StringCallback {
    override fun onResult(data: String) {
        untitledLogger.debug("WebViewProxy", "updateDocthumbnail: onResult = $data")
        callback?.invoke(data)
    }
}
