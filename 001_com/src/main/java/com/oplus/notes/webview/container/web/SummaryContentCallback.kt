/*
 * Passes the summary content result to an optional function, and its log records only the isFinal
 * flag fixed at construction.
 */
package com.oplus.notes.webview.container.web

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.StringCallback

/**
 * 设置摘要内容结果回调
 *
 * @param isFinal 是否为最后一帧
 * @param callback 成功回调
 */
class SummaryContentCallback(private val isFinal: Boolean, private val callback: ((String) -> Unit)?) :
    StringCallback {

    override fun accept(data: String) {
        // The payload is left out of the message, so each call logs "setSummaryContent
        // isFinaltrue" or "setSummaryContent isFinalfalse".
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WebViewProxy", "setSummaryContent isFinal$isFinal")
        callback?.invoke(data)
    }
}
