/*
 * Logs the string returned for moveRowInTable and forwards it unchanged to the optional callback,
 * which may be null.
 */
package com.oplus.notes.webview.container.web

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.StringCallback

internal class MoveRowResult(@JvmField val callback: Function1<String, Unit>?) : StringCallback {
    override fun accept(data: String) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WebViewProxy", "moveRowInTable:$data")
        callback?.invoke(data)
    }
}
