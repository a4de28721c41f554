/*
 * Logs a string result as the prefix followed by ": onResult = " and the data, so prefix P gives
 * "P: onResult = data". It then passes the data to the optional callback.
 */
package com.oplus.notes.webviewcoverpaint.container.web

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webviewcoverpaint.container.api.StringCallback

class PrefixedResultCallback(private val prefix: String, private val callback: ((String) -> Unit)?) : StringCallback {
    override fun onResult(data: String) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WebViewProxy",
            StringBuilder().append(prefix).append(": onResult = ").append(data).toString())
        callback?.invoke(data)
    }
}
