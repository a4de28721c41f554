/*
 * Logs the deleteSummaryStreamTip result string and forwards it as-is to the callback, skipping
 * the call when the callback is null.
 */
package com.oplus.notes.webview.container.web

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.StringCallback

internal class DeleteSummaryStreamTipResult(@JvmField val callback: Function1<String, Unit>?) : StringCallback {
    override fun accept(data: String) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WebViewProxy", "deleteSummaryStreamTip: onResult = $data")
        callback?.invoke(data)
    }
}
