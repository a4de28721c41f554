/*
 * Logs the updateCardInfo result in full and passes the string to an optional
 * WVNoteViewEditPairFunction.
 */
package com.oplus.notes.webview.container.web

import android.util.Log
import com.nearme.note.activity.richedit.webview.WVNoteViewEditPairFunction
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.StringCallback

class UpdateCardInfoCallback(private val callback: WVNoteViewEditPairFunction?) : StringCallback {
    override fun accept(data: String) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WebViewProxy", "updateCardInfo onResult data=" + data)
        // The handler receives the raw string. With no handler, the result is dropped after
        // logging.
        if (callback != null) {
            callback.invoke(data)
        }
    }
}
