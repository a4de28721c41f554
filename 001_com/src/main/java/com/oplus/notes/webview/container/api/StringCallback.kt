package com.oplus.notes.webview.container.api

/**
 * String 参数回调接口
 *
 */
@Suppress("UNNECESSARY_ABSTRACT")
interface StringCallback {

    /**
     * Accept
     *
     * @param t
     */
    fun accept(t: String)
}
