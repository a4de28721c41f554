/*
 * Logs the result string of a disable-audio call and forwards it to the optional callback, if one
 * was given.
 */
package com.oplus.notes.webview.container.web

import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.StringCallback

class DisableAudioCallback(private val callback: ((String?) -> Unit)?) : StringCallback {
    override fun accept(data: String) {
        NoteLoggers.untitledLogger.debug("WebViewProxy", "disableAudio: onResult = $data")
        callback?.invoke(data)
    }
}
