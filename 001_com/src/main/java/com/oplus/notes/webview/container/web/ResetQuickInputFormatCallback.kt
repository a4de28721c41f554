/*
 * Logs each received string and then hands it to an optional consumer unchanged.
 */
package com.oplus.notes.webview.container.web

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.StringCallback

/**
 * 重置快速输入格式回调
 */
class ResetQuickInputFormatCallback(private val onResult: ((String) -> Unit)?) : StringCallback {
    override fun accept(data: String) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WebViewProxy", "resetQuickInputFormat onResult data=$data")
        // When onResult is null, the data is only logged.
        onResult?.invoke(data)
    }
}
