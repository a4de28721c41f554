/*
 * Passes the font-list loading result to an optional function, after writing the full payload to
 * the debug log.
 */
package com.oplus.notes.webview.container.web

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.StringCallback

/**
 * 加载字体列表回调
 *
 * @param callback 成功回调
 */
class LoadFontListCallback(private val callback: ((String) -> Unit)?) : StringCallback {
    override fun accept(data: String) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WebViewProxy", "loadFontList:$data")
        // When no function was given, the font list is logged and then dropped.
        callback?.invoke(data)
    }
}
