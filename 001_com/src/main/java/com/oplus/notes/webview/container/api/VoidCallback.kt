package com.oplus.notes.webview.container.api

/**
 * 无参数回调接口
 *
 */
@Suppress("UNNECESSARY_ABSTRACT")
interface VoidCallback {
    /**
     * Execute
     */
    fun execute()
}
