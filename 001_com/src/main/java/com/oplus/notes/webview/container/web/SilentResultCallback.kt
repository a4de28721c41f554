/*
 * Adapts an optional lambda to StringCallback without writing the result anywhere.
 */
package com.oplus.notes.webview.container.web

import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.StringCallback

/**
 * SilentResultCallback - 静默结果回调类
 *
 * 封装单个字符串回调的逻辑：
 *  1. 接收返回的字符串结果
 *  2. 如果调用方提供了外部回调，也将结果转发给调用方
 *
 * @param callback 可选的外部结果回调（Lambda），接收最终的结果字符串
 */
internal class SilentResultCallback(
    private val callback: ((String) -> Unit)?,
) : StringCallback {
    override fun accept(data: String) {
        // Only the WebViewProxy tag goes to intervalLogger.d, and the data itself is never logged.
        NoteLoggers.intervalLogger.d("WebViewProxy")
        callback?.invoke(data)
    }
}
