/*
 * Writes the underline result in full to the debug log, then forwards it unchanged to the optional
 * callback.
 */
package com.oplus.notes.webview.container.web

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.StringCallback
import kotlin.jvm.functions.Function1

class SetUnderlineCallback(val callback: Function1<String, Unit>?) : StringCallback {
    override fun accept(data: String) {
        NoteLoggers.untitledLogger
            .log(Log.DEBUG, "WebViewProxy", "setUnderline: onResult = $data")
        // The string goes nowhere further if callback is null.
        callback?.invoke(data)
    }
}
