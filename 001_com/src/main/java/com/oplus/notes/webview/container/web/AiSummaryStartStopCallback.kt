/*
 * Receives a string result and only logs it together with the isStart flag given at construction.
 * Nothing is passed on.
 */
package com.oplus.notes.webview.container.web

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.StringCallback

class AiSummaryStartStopCallback(private val isStart: Boolean) : StringCallback {
    override fun accept(data: String) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WebViewProxy", "onAISummaryStartStop isStart" + isStart + " data:" + data)
    }
}
