/*
 * Adapts an optional lambda to StringCallback for the matchPrevious result, logging the full
 * string before forwarding it.
 */
package com.oplus.notes.webview.container.web

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.StringCallback

internal class MatchPreviousCallback(
    private val callback: ((String) -> Unit)?,
) : StringCallback {
    override fun accept(data: String) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WebViewProxy", "matchPrevious: onResult = $data")
        callback?.invoke(data)
    }
}
