package com.oplus.notes.webview.container.web

import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.StringCallback

/**
 * Logs the full result string and forwards it unchanged; a null callback leaves it only in the
 * log.
 */
class SetOrderedListCallback(private val callback: ((String) -> Unit)?) : StringCallback {
    override fun accept(data: String) {
        NoteLoggers.untitledLogger.log(3, "WebViewProxy", "setOrderedList: onResult = " + data)
        if (callback != null) {
            callback.invoke(data)
        }
    }
}
