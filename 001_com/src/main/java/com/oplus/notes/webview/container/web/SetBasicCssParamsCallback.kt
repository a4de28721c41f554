/*
 * Adapts an optional lambda to StringCallback for the setBasicCssParams result, logging it under
 * the WebViewProxy tag.
 */
package com.oplus.notes.webview.container.web

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.StringCallback

/**
 * SetBasicCssParamsCallback - 设置基础CSS参数结果回调类
 *
 * 封装单个字符串回调的逻辑：
 *  1. 接收返回的字符串结果
 *  2. 将结果记录到日志
 *  3. 如果调用方提供了外部回调，也将结果转发给调用方
 *
 * @param callback 可选的外部结果回调（Lambda），接收最终的结果字符串
 */
internal class SetBasicCssParamsCallback(
    private val callback: ((String) -> Unit)?,
) : StringCallback {
    /**
     * The full result is logged before forwarding. With no lambda, the log line is the only
     * effect.
     */
    override fun accept(data: String) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WebViewProxy", "setBasicCssParams: onResult = $data")
        callback?.invoke(data)
    }
}
