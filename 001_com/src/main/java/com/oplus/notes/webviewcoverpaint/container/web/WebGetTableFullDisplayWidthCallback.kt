/*
 * Logs the table full display width result under the WebViewProxy tag, then passes the raw string,
 * not a number, to the callback when present.
 */
package com.oplus.notes.webviewcoverpaint.container.web

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webviewcoverpaint.container.api.StringCallback

internal class WebGetTableFullDisplayWidthCallback(private val callback: ((String) -> Unit)?) : StringCallback {
    override fun onResult(data: String) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WebViewProxy", "getTableFullDisplayWidth result=$data")
        this.callback?.invoke(data)
    }
}
