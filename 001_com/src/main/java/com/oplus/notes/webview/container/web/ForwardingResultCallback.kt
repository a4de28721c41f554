/*
 * Hands each result string unchanged to a required function, with no logging and no null check.
 */
package com.oplus.notes.webview.container.web

import com.oplus.notes.webview.container.api.StringCallback

/**
 * 直接转发结果回调
 *
 * @param callback 回调函数
 */
class ForwardingResultCallback(private val callback: (String) -> Unit) : StringCallback {
    override fun accept(data: String) {
        callback.invoke(data)
    }
}
