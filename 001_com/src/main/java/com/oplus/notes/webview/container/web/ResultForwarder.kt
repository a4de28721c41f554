/*
 * Passes each received string straight to an optional WVMultiArgFunction. Unlike the neighbouring
 * callbacks, it writes no log entry.
 */
package com.oplus.notes.webview.container.web

import com.nearme.note.activity.richedit.webview.WVMultiArgFunction
import com.oplus.notes.webview.container.api.StringCallback

/**
 * 转发回调结果的包装类
 */
class ResultForwarder(private val onResult: WVMultiArgFunction?) : StringCallback {
    override fun accept(data: String) {
        // With a null function, the data is silently discarded.
        onResult?.invoke(data)
    }
}
