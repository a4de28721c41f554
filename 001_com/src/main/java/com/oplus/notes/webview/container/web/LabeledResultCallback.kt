/*
 * General-purpose relay that logs each payload behind a label chosen by the caller, then passes
 * the payload to an optional function.
 */
package com.oplus.notes.webview.container.web

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.StringCallback

/**
 * 带标签的通用结果回调
 *
 * @param label 日志标签
 * @param callback 回调函数
 */
class LabeledResultCallback(
    private val label: String,
    private val callback: ((String) -> Unit)?,
) : StringCallback {
    override fun accept(data: String) {
        // With label "save" and data "ok", the message is "save: onResult = ok".
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WebViewProxy", "$label: onResult = $data")
        callback?.invoke(data)
    }
}
