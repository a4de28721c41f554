/*
 * Logs each result string and then passes it, unchanged, to an optional string consumer.
 */
package com.oplus.notes.webview.container.web

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.StringCallback

/**
 * 滚动到附件回调
 */
class ScrollToAttachmentCallback(private val onResult: ((String) -> Unit)?) : StringCallback {
    override fun accept(data: String) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WebViewProxy", "scrollToAttachment: onResult = $data")
        // Skipped when onResult is null; the log entry still records the data.
        onResult?.invoke(data)
    }
}
