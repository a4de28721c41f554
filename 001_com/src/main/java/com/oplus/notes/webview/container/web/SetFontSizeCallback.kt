/*
 * Logs the font-size result with its data at debug level, then hands the same string to callback
 * when present.
 */
package com.oplus.notes.webview.container.web

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.StringCallback
import kotlin.jvm.functions.Function1

class SetFontSizeCallback(val callback: Function1<String, Unit>?) : StringCallback {

    override fun accept(data: String) {
        NoteLoggers.untitledLogger
            .log(Log.DEBUG, "WebViewProxy", "setFontSize: onResult = $data")
        // A null callback means the result is only logged.
        callback?.invoke(data)
    }
}
