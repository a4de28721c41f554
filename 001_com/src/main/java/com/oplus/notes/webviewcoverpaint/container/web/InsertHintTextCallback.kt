/*
 * Logs the editor's string result for inserting hint text, then hands it to the optional callback.
 * With a null callback, the result is only logged.
 */
package com.oplus.notes.webviewcoverpaint.container.web

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webviewcoverpaint.container.api.StringCallback

class InsertHintTextCallback(private val callback: ((String) -> Unit)?) : StringCallback {
    override fun onResult(data: String) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WebViewProxy", "insertHintText: onResult = $data")
        callback?.invoke(data)
    }
}
