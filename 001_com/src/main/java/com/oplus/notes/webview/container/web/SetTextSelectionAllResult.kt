package com.oplus.notes.webview.container.web

import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.StringCallback

/**
 * Logs the select-all result, then passes it on if a callback was given.
 */
internal class SetTextSelectionAllResult(@JvmField val callback: Function1<String, Unit>?) : StringCallback {
    override fun accept(data: String) {
        NoteLoggers.untitledLogger.log(3, "WebViewProxy", "setTextSelectionAll: onResult = $data")
        callback?.invoke(data)
    }
}
