package com.oplus.notes.webview.container.api

/**
 * ScrollListener2
 *
 */
interface ScrollListener2 {
    /**
     * OnScrollChanged
     *
     * @param scrollX
     * @param scrollY
     * @param oldl
     * @param oldt
     */
    fun onScrollChanged(
        scrollX: Int,
        scrollY: Int,
        oldl: Int,
        oldt: Int
    )
}
