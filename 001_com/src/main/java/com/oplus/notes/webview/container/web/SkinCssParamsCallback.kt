/*
 * Logs the received string at debug level and then forwards it unchanged to an optional lambda.
 */
package com.oplus.notes.webview.container.web

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.StringCallback

/**
 * 设置皮肤CSS参数回调
 */
class SkinCssParamsCallback(private val onResult: ((String) -> Unit)?) : StringCallback {
    override fun accept(data: String) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WebViewProxy", "setSkinCssParams: onResult = $data")
        // The data is dropped after logging if onResult is null.
        onResult?.invoke(data)
    }
}
