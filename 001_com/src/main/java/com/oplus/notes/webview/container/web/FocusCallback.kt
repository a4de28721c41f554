/*
 * Logs the focus result in full under WebViewProxy, then forwards the same string to callback when
 * present.
 */
package com.oplus.notes.webview.container.web

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.StringCallback
import kotlin.jvm.functions.Function1

class FocusCallback(val callback: Function1<String, Unit>?) : StringCallback {

    override fun accept(data: String) {
        NoteLoggers.untitledLogger
            .log(Log.DEBUG, "WebViewProxy", "focus: onResult = $data")
        // Nothing follows the log for a null callback.
        callback?.invoke(data)
    }
}
