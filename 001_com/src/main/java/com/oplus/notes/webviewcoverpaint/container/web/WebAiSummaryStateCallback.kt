/*
 * Logs each string result passed to onResult at debug level under the WebViewProxy tag, alongside
 * the isStart flag, without forwarding it anywhere.
 */
package com.oplus.notes.webviewcoverpaint.container.web

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webviewcoverpaint.container.api.StringCallback

internal class WebAiSummaryStateCallback : StringCallback {
    val isStart = false

    override fun onResult(data: String) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WebViewProxy", "onAISummaryStartStop isStart" + this.isStart + " data:" + data)
    }
}
