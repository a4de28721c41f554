/*
 * Logs the outcome of setTextSelectionAll and forwards the received string to the callback when
 * one was supplied.
 */
package com.oplus.notes.webview.container.web

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.StringCallback

internal class SetTextSelectionAllResult(@JvmField val callback: Function1<String, Unit>?) : StringCallback {
    override fun accept(data: String) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WebViewProxy", "setTextSelectionAll: onResult = $data")
        callback?.invoke(data)
    }
}
