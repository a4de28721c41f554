/*
 * Logs the string received for disableDocumentEvent and relays it unchanged to the callback; a
 * null callback leaves only the log.
 */
package com.oplus.notes.webview.container.web

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.StringCallback

internal class DisableDocumentEventResult(@JvmField val callback: Function1<String, Unit>?) : StringCallback {
    override fun accept(data: String) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WebViewProxy", "disableDocumentEvent $data")
        callback?.invoke(data)
    }
}
