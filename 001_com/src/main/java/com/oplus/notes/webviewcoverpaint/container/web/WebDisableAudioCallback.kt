/*
 * Logs each disable-audio result under the WebViewProxy tag, then forwards it to a callback that
 * accepts a nullable string, so the non-null result fits.
 */
package com.oplus.notes.webviewcoverpaint.container.web

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webviewcoverpaint.container.api.StringCallback

internal class WebDisableAudioCallback(private val callback: ((String?) -> Unit)?) : StringCallback {
    override fun onResult(data: String) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WebViewProxy", "disableAudio: onResult = $data")
        this.callback?.invoke(data)
    }
}
