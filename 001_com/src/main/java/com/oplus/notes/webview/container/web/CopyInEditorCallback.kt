/*
 * Relays the editor's copy result to an optional Kotlin function, after writing the whole payload
 * to the debug log under the WebViewProxy tag.
 */
package com.oplus.notes.webview.container.web

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.StringCallback

/**
 * 复制回调
 *
 * @param callback 回调函数
 */
class CopyInEditorCallback(
    private val callback: ((String) -> Unit)?,
) : StringCallback {
    override fun accept(data: String) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WebViewProxy", "copyInEditor:$data")
        // If no function was supplied, the result is only logged and then dropped.
        callback?.invoke(data)
    }
}
