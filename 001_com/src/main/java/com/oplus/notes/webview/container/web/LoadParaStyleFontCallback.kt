/*
 * Receives the paragraph-style font loading result and writes it to the debug log; the class takes
 * no constructor arguments.
 */
package com.oplus.notes.webview.container.web

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.StringCallback

/**
 * 加载段落样式字体结果回调
 */
class LoadParaStyleFontCallback : StringCallback {
    private val callback: ((String) -> Unit)? = null

    override fun accept(data: String) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WebViewProxy", "loadParaStyleFont:$data")
        callback?.invoke(data)
    }
}
