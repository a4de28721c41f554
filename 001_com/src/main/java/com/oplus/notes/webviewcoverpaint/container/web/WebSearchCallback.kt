/*
 * Logs each search result at debug level under the WebViewProxy tag, then forwards it to a
 * callback typed for nullable strings when present.
 */
package com.oplus.notes.webviewcoverpaint.container.web

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webviewcoverpaint.container.api.StringCallback

internal class WebSearchCallback(private val callback: ((String?) -> Unit)?) : StringCallback {
    override fun onResult(data: String) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WebViewProxy", "search: onResult = $data")
        this.callback?.invoke(data)
    }
}
