/*
 * Logs each result string in full, then delivers it to an optional string consumer without parsing
 * it.
 */
package com.oplus.notes.webview.container.web

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.StringCallback

/**
 * 获取编辑器高度回调
 */
class EditorsHeightCallback(private val onResult: ((String) -> Unit)?) : StringCallback {
    override fun accept(data: String) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WebViewProxy", "getEditorsHeight: onResult = $data")
        // Null onResult leaves the data logged but unused.
        onResult?.invoke(data)
    }
}
