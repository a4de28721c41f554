/*
 * Logs only the length of the exit-selection result, so the content stays out of the log. The
 * string itself goes unchanged to the optional callback.
 */
package com.oplus.notes.webview.container.web

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.StringCallback
import kotlin.jvm.functions.Function1

class ExitBlockSelectionCallback(val callback: Function1<String, Unit>?) : StringCallback {

    override fun accept(data: String) {
        // logs the prefix with the length of the result
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WebViewProxy", "exitBlockSelectionMode:" + data.length)
        // A null callback ends handling here.
        callback?.invoke(data)
    }
}
