/*
 * Passes the delete-block-selection-mode result to an optional function, logging only the size of
 * the payload and not its text.
 */
package com.oplus.notes.webview.container.web

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.StringCallback

/**
 * 删除块选择模式回调
 *
 * @param callback 回调函数
 */
class DelBlockSelectionModeCallback(
    private val callback: ((String) -> Unit)?,
) : StringCallback {
    override fun accept(data: String) {
        // For a payload of 120 characters, the log reads "delBlockSelectionMode:120".
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WebViewProxy", "delBlockSelectionMode:${data.length}")
        callback?.invoke(data)
    }
}
