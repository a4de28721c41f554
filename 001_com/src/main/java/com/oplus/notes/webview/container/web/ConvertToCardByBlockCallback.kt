/*
 * Bridges StringCallback to an optional RichMetricsMapFunction: the received string is logged in
 * full, then handed to that function unchanged.
 */
package com.oplus.notes.webview.container.web

import android.util.Log
import com.nearme.note.activity.richedit.entity.RichMetricsMapFunction
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.StringCallback

/**
 * 按块转换为卡片回调
 */
class ConvertToCardByBlockCallback(private val onResult: RichMetricsMapFunction?) : StringCallback {
    override fun accept(data: String) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WebViewProxy", "convertToCardByBlock onResult data=$data")
        // With a null function, the result is only logged.
        onResult?.invoke(data)
    }
}
