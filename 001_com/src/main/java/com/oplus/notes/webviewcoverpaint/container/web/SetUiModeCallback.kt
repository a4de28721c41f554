/*
 * Logs the editor's string result for setting the UI mode, then hands it to the optional callback.
 * A null callback is skipped.
 */
package com.oplus.notes.webviewcoverpaint.container.web

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webviewcoverpaint.container.api.StringCallback

class SetUiModeCallback(private val callback: ((String) -> Unit)?) : StringCallback {
    override fun onResult(data: String) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WebViewProxy", "setUiMode: onResult = $data")
        callback?.invoke(data)
    }
}
