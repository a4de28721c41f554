/*
 * Passes the record card rectangle result to an optional VisibilityCallback, which is invoked
 * directly with the string, after logging it at debug level.
 */
package com.oplus.notes.webview.container.web

import android.util.Log
import com.nearme.note.activity.richedit.webview.VisibilityCallback
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.StringCallback

/**
 * 获取录音卡片矩形回调
 *
 * @param callback 回调函数
 */
class RecordCardRectCallback(
    private val callback: VisibilityCallback?,
) : StringCallback {
    override fun accept(data: String) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WebViewProxy", "getRecordCardRect: onResult = $data")
        // A null VisibilityCallback leaves only the log entry.
        callback?.invoke(data)
    }
}
