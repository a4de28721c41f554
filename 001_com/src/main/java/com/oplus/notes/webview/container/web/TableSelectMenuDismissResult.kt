/*
 * Logs just the length of the dismissal result, keeping its text out of the log, and forwards the
 * whole string to the optional callback.
 */
package com.oplus.notes.webview.container.web

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.StringCallback

internal class TableSelectMenuDismissResult(@JvmField val callback: Function1<String, Unit>?) : StringCallback {
    override fun accept(data: String) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WebViewProxy", "onTableSelectMenuDismiss:${data.length}")
        callback?.invoke(data)
    }
}
