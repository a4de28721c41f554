/*
 * Adapts an optional lambda to StringCallback for the move-attachment-to-selection result.
 */
package com.oplus.notes.webview.container.web

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.StringCallback

/**
 * MoveAttachToSelectionCallback - 移动附件到选择位置结果回调类
 *
 * 封装单个字符串回调的逻辑：
 *  1. 接收返回的字符串结果
 *  2. 记录回调日志（不含结果内容）
 *  3. 如果调用方提供了外部回调，也将结果转发给调用方
 *
 * @param callback 可选的外部结果回调（Lambda），接收最终的结果字符串
 */
internal class MoveAttachToSelectionCallback(
    private val callback: ((String) -> Unit)?,
) : StringCallback {
    /**
     * Only a fixed message is logged, so the result text never reaches the log. The result is
     * still forwarded unchanged.
     */
    override fun accept(data: String) {
        NoteLoggers
            .untitledLogger
            .log(Log.DEBUG, "WebViewProxy", "moveAttachToSelection: onResult")
        callback?.invoke(data)
    }
}
