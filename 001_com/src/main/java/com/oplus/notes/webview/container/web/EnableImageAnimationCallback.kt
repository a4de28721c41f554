/*
 * Writes a fixed debug line that omits the data, then passes the result string to the optional
 * callback.
 */
package com.oplus.notes.webview.container.web

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.StringCallback
import kotlin.jvm.functions.Function1

class EnableImageAnimationCallback(val callback: Function1<String, Unit>?) : StringCallback {

    override fun accept(data: String) {
        NoteLoggers.untitledLogger
            .log(Log.DEBUG, "WebViewProxy", "enableImageAnimation: onResult")
        // With no callback, the result is dropped after logging.
        callback?.invoke(data)
    }
}
