/*
 * Logs the result string of a table insertion and forwards it to the optional
 * WVNoteViewEditTextFunction callback; a null callback leaves only the log entry.
 */
package com.oplus.notes.webview.container.web

import com.nearme.note.activity.richedit.webview.WVNoteViewEditTextFunction
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.StringCallback

class InsertTableCallback(private val callback: WVNoteViewEditTextFunction?) : StringCallback {
    override fun accept(data: String) {
        NoteLoggers.untitledLogger.debug("WebViewProxy", "doInsertTable:$data")
        callback?.invoke(data)
    }
}
