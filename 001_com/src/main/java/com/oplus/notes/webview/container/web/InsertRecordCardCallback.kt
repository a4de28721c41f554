/*
 * Logs the insertRecordCard result in full and hands the same string to an optional lambda,
 * dropping it when the lambda is null.
 */
package com.oplus.notes.webview.container.web

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.StringCallback

class InsertRecordCardCallback(private val callback: ((String) -> Unit)?) : StringCallback {
    override fun accept(data: String) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WebViewProxy", "insertRecordCard: onResult = " + data)
        if (callback != null) {
            callback.invoke(data)
        }
    }
}
