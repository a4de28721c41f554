/*
 * Logs only the length of the received string, not its content, then forwards the full string to
 * the optional callback.
 */
package com.oplus.notes.webview.container.web

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.StringCallback

internal class PasteCopyAttachEndResult(@JvmField val callback: Function1<String, Unit>?) : StringCallback {
    override fun accept(data: String) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WebViewProxy", "pastCopyAttachEnd:${data.length}")
        callback?.invoke(data)
    }
}
