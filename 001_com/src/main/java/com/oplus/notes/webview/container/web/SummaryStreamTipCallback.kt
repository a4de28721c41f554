/*
 * Logs each received string under the WebViewProxy tag and then forwards it to an optional lambda
 * without modifying it.
 */
package com.oplus.notes.webview.container.web

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.StringCallback

/**
 * 插入总结流式提示回调
 */
class SummaryStreamTipCallback(private val onResult: ((String) -> Unit)?) : StringCallback {
    override fun accept(data: String) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WebViewProxy", "insertSummaryStreamTip: onResult = $data")
        // Nothing is forwarded when onResult is null.
        onResult?.invoke(data)
    }
}
