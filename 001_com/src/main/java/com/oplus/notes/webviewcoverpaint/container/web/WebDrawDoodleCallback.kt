/*
 * Logs each draw-doodle result at debug level under the WebViewProxy tag, then invokes the
 * NoOpStringConsumer with that string; a null consumer means the result is only logged.
 */
package com.oplus.notes.webviewcoverpaint.container.web

import android.util.Log
import com.nearme.note.activity.richedit.coverpaint.NoOpStringConsumer
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webviewcoverpaint.container.api.StringCallback

internal class WebDrawDoodleCallback(private val callback: NoOpStringConsumer?) : StringCallback {
    override fun onResult(data: String) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WebViewProxy", "drawDoodle: onResult = $data")
        this.callback?.invoke(data)
    }
}
