/*
 * Passes the result of marking whether a record card has call logs to an optional function, after
 * logging it.
 */
package com.oplus.notes.webview.container.web

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.StringCallback

/**
 * 设置录音卡片是否存在通话记录回调
 *
 * @param callback 成功回调
 */
class RecordHasCallLogsUpdateCallback(private val callback: ((String) -> Unit)?) : StringCallback {
    override fun accept(data: String) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WebViewProxy", "updateRecordHasCallLogs: onResult = $data")
        // Without a function, the result is only logged.
        callback?.invoke(data)
    }
}
