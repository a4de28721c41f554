/*
 * Logs the caller-supplied prefix with the received string, then hands the string to the optional
 * callback; the prefix only labels the log line.
 */
package com.oplus.notes.webview.container.web

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.StringCallback

internal class ImageSrcExistResult(@JvmField val prefix: String, @JvmField val callback: Function1<String, Unit>?) :
    StringCallback {
    override fun accept(data: String) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WebViewProxy", "notifyImageSrcExist: $prefix, onResult = $data")
        callback?.invoke(data)
    }
}
