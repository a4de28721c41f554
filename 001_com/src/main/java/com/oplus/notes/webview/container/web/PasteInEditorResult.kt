/*
 * Logs the full pasteInEditor result string and passes it to the optional callback; a null
 * callback leaves only the log.
 */
package com.oplus.notes.webview.container.web

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.StringCallback

internal class PasteInEditorResult(@JvmField val callback: Function1<String, Unit>?) : StringCallback {
    override fun accept(data: String) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WebViewProxy", "pasteInEditor:$data")
        callback?.invoke(data)
    }
}
