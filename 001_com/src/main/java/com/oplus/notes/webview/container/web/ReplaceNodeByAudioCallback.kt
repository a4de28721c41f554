/*
 * Logs the node-to-audio replacement result with its data, then invokes the optional callback with
 * the same string.
 */
package com.oplus.notes.webview.container.web

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.StringCallback
import kotlin.jvm.functions.Function1

class ReplaceNodeByAudioCallback(val callback: Function1<String, Unit>?) : StringCallback {

    override fun accept(data: String) {
        NoteLoggers.untitledLogger
            .log(Log.DEBUG, "WebViewProxy", "replaceNodeByAudio: onResult = $data")
        // A missing callback leaves the result logged only.
        callback?.invoke(data)
    }
}
