/*
 * Passes the paragraph-style CSS loading result to an optional function, after a debug log that
 * carries the full payload.
 */
package com.oplus.notes.webview.container.web

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.StringCallback

/**
 * 加载段落样式CSS结果回调
 *
 * @param callback 回调函数
 */
class LoadParaStyleCssCallback(private val callback: ((String) -> Unit)?) : StringCallback {

    override fun accept(data: String) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WebViewProxy", "loadParaStyleCss:$data")
        // If the function is null, only the log line remains.
        callback?.invoke(data)
    }
}
