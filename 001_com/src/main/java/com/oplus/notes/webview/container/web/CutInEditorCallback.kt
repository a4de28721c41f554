/*
 * Relays the editor's cut result to an optional Kotlin function, after writing the whole payload
 * to the debug log under the WebViewProxy tag.
 */
package com.oplus.notes.webview.container.web

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.StringCallback

/**
 * 剪切回调
 *
 * @param callback 回调函数
 */
class CutInEditorCallback(
    private val callback: ((String) -> Unit)?,
) : StringCallback {
    override fun accept(data: String) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WebViewProxy", "cutInEditor:$data")
        // If the function is null, the result goes only to the log.
        callback?.invoke(data)
    }
}
