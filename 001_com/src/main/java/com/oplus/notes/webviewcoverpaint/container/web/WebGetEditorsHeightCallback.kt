/*
 * Logs each editor-heights result under the WebViewProxy tag, then invokes the
 * EditorHeightsCallback with the raw string; parsing, if any, is left to that callback, and null
 * skips it.
 */
package com.oplus.notes.webviewcoverpaint.container.web

import android.util.Log
import com.nearme.note.activity.richedit.coverpaint.EditorHeightsCallback
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webviewcoverpaint.container.api.StringCallback

internal class WebGetEditorsHeightCallback(private val callback: EditorHeightsCallback?) : StringCallback {
    override fun onResult(data: String) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WebViewProxy", "getEditorsHeight: onResult = $data")
        this.callback?.invoke(data)
    }
}
