/*
 * Logs each set-density-scale result at debug level under the WebViewProxy tag, then forwards it
 * to a nullable-argument callback when one is set.
 */
package com.oplus.notes.webviewcoverpaint.container.web

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webviewcoverpaint.container.api.StringCallback

internal class WebSetDensityScaleCallback(private val callback: ((String?) -> Unit)?) : StringCallback {
    override fun onResult(data: String) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WebViewProxy", "setDensityScale: onResult = $data")
        this.callback?.invoke(data)
    }
}
