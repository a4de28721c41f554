/*
 * Logs each delete-paint result at debug level under the WebViewProxy tag, then hands the
 * unchanged string to the callback if it is non-null.
 */
package com.oplus.notes.webviewcoverpaint.container.web

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webviewcoverpaint.container.api.StringCallback

internal class WebDeletePaintCallback(private val callback: ((String) -> Unit)?) : StringCallback {
    override fun onResult(data: String) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WebViewProxy", "deletePaint: onResult = $data")
        this.callback?.invoke(data)
    }
}
