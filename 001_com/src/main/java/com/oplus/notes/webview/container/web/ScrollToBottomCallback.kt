/*
 * Passes the scroll-to-bottom result to an optional function, after a debug log that carries the
 * whole payload.
 */
package com.oplus.notes.webview.container.web

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.StringCallback

/**
 * 滚动到底部结果回调
 *
 * @param callback 回调函数
 */
class ScrollToBottomCallback(private val callback: ((String) -> Unit)?) : StringCallback {

    override fun accept(data: String) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WebViewProxy", "scrollToBottom: onResult:$data")
        // With no function supplied, the result is only logged.
        callback?.invoke(data)
    }
}
