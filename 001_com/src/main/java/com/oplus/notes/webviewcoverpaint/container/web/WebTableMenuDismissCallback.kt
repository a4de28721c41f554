/*
 * Logs only the length of the table menu dismiss data, not its content, then passes the full
 * string to the callback when one is set.
 */
package com.oplus.notes.webviewcoverpaint.container.web

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webviewcoverpaint.container.api.StringCallback

internal class WebTableMenuDismissCallback(private val callback: ((String) -> Unit)?) : StringCallback {
    override fun onResult(data: String) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WebViewProxy", "onTableMenuDismiss:" + data.length)
        this.callback?.invoke(data)
    }
}
