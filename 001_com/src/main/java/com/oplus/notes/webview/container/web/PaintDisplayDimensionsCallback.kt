/*
 * Passes the paint display dimensions result to an optional LiveDataZipFunction, which is invoked
 * directly with the result string, after logging it.
 */
package com.oplus.notes.webview.container.web

import android.util.Log
import com.nearme.note.activity.richedit.webview.LiveDataZipFunction
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.StringCallback

/**
 * 获取画笔的长宽回调
 *
 * @param callback 成功回调
 */
class PaintDisplayDimensionsCallback(
    private val callback: LiveDataZipFunction?,
) : StringCallback {
    override fun accept(data: String) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WebViewProxy", "getPaintDisplayDimensions: onResult = $data")
        // If no LiveDataZipFunction was supplied, the dimensions are logged and discarded.
        callback?.invoke(data)
    }
}
