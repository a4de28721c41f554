/*
 * Logs the handleViewHandStateChange result and forwards the received string unchanged to the
 * optional callback.
 */
package com.oplus.notes.webview.container.web

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.StringCallback

internal class ViewHandStateResult(@JvmField val callback: Function1<String, Unit>?) : StringCallback {
    override fun accept(data: String) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WebViewProxy", "handleViewHandStateChange: onResult = $data")
        callback?.invoke(data)
    }
}
