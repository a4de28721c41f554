/*
 * Logs only the length of the returned HTML, so the content itself never reaches the log, then
 * passes the full string to the callback if set.
 */
package com.oplus.notes.webviewcoverpaint.container.web

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webviewcoverpaint.container.api.StringCallback

internal class WebGetAllHtmlCallback(private val callback: ((String) -> Unit)?) : StringCallback {
    override fun onResult(data: String) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WebViewProxy", "getAllHTML result:" + data.length)
        this.callback?.invoke(data)
    }
}
