/*
 * Adapts StringCallback to an optional WebViewResultFunction. The received string is logged and
 * then handed to that function unchanged.
 */
package com.oplus.notes.webview.container.web

import com.nearme.note.activity.richedit.webview.WebViewResultFunction
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.StringCallback

/**
 * 带历史记录插入文本回调
 */
class TextWithHistoryCallback(private val onResult: WebViewResultFunction?) : StringCallback {
    override fun accept(data: String) {
        // The level 3 here equals android.util.Log.DEBUG, so this logs at the same level as the
        // sibling callbacks.
        NoteLoggers.untitledLogger.log(3, "WebViewProxy", "insertTextWithHistory: onResult = $data")
        onResult?.invoke(data)
    }
}
