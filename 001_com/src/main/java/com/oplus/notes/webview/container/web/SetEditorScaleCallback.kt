/*
 * Logs the editor-scale result together with the scale read from the host's webView at callback
 * time, then forwards the data string.
 */
package com.oplus.notes.webview.container.web

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.StringCallback
import kotlin.jvm.functions.Function1

class SetEditorScaleCallback(val host: WebViewProxy, val callback: Function1<String, Unit>?) :
    StringCallback {

    override fun accept(data: String) {
        NoteLoggers.untitledLogger
            .log(Log.DEBUG, "WebViewProxy", "setEditorScale: onResult = $data scale:${host.webView?.scale}")
        callback?.invoke(data)
    }
}
