/*
 * Writes the setTitleStyle result to the debug log and relays the unchanged string to the optional
 * callback, if any.
 */
package com.oplus.notes.webview.container.web

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.StringCallback

internal class SetTitleStyleResult(@JvmField val callback: Function1<String, Unit>?) : StringCallback {
    override fun accept(data: String) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WebViewProxy", "setTitleStyle: onResult = $data")
        callback?.invoke(data)
    }
}
