/*
 * Adapts an optional lambda to StringCallback for the delete-selected-node result. Only the length
 * of the result is logged, never its text.
 */
package com.oplus.notes.webview.container.web

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.StringCallback

/**
 * DeleteSelectedNodeCallback - 删除选中节点结果回调类
 *
 * 封装单个字符串回调的逻辑：
 *  1. 接收返回的字符串结果
 *  2. 将结果长度记录到日志
 *  3. 如果调用方提供了外部回调，也将结果转发给调用方
 *
 * @param callback 可选的外部结果回调（Lambda），接收最终的结果字符串
 */
internal class DeleteSelectedNodeCallback(
    private val callback: ((String) -> Unit)?,
) : StringCallback {
    /**
     * Forwards the string unchanged, and the lambda runs synchronously inside accept.
     */
    override fun accept(data: String) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WebViewProxy", "deleteSelectedNode:${data.length}")
        callback?.invoke(data)
    }
}
