/*
 * Logs each set-user-scroll result at debug level under the WebViewProxy tag, then passes the same
 * string to the callback when one is set.
 */
package com.oplus.notes.webviewcoverpaint.container.web

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webviewcoverpaint.container.api.StringCallback

internal class WebSetUserScrollCallback(private val callback: ((String) -> Unit)?) : StringCallback {
    override fun onResult(data: String) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WebViewProxy", "setUserScroll:$data")
        this.callback?.invoke(data)
    }
}
