/*
 * Logs the replace-all result together with its data, then forwards the string unchanged to the
 * optional callback.
 */
package com.oplus.notes.webview.container.web

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.StringCallback
import kotlin.jvm.functions.Function1

class ReplaceAllContentCallback(val callback: Function1<String, Unit>?) : StringCallback {

    override fun accept(data: String) {
        NoteLoggers.untitledLogger
            .log(Log.DEBUG, "WebViewProxy", "replaceAllContent: onResult = $data")
        // If callback is null, only the log line remains.
        callback?.invoke(data)
    }
}
