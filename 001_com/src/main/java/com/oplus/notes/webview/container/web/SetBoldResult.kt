/*
 * Logs the setBold result and hands it unchanged to the optional callback; nothing here reads or
 * alters the string.
 */
package com.oplus.notes.webview.container.web

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.StringCallback

internal class SetBoldResult(@JvmField val callback: Function1<String, Unit>?) : StringCallback {
    override fun accept(data: String) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WebViewProxy", "setBold: onResult = $data")
        callback?.invoke(data)
    }
}
