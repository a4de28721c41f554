/*
 * Passes the record detail rectangle result to an optional FragmentInputFunction, invoked with the
 * string, after a debug-tag log entry.
 */
package com.oplus.notes.webview.container.web

import com.nearme.note.activity.richedit.webview.FragmentInputFunction
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.StringCallback

/**
 * 获取录音详情页矩形回调
 *
 * @param callback 回调函数
 */
class RecordDetailRectCallback(
    private val callback: FragmentInputFunction?,
) : StringCallback {
    override fun accept(data: String) {
        // The level is given as a plain integer, because android.util.Log is not imported in this
        // file.
        NoteLoggers.untitledLogger.log(3, "WebViewProxy", "getRecordDetailRect: onResult = $data")
        callback?.invoke(data)
    }
}
