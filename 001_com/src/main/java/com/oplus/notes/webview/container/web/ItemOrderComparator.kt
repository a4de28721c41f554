/*
 * Orders WVJBMessage pairs by ascending priority, so priority 1 precedes 3 (result -2); equal
 * priorities fall back to callbackId compared as a Long, with null counted as 0.
 */
package com.oplus.notes.webview.container.web

internal class ItemOrderComparator : Function2<WVJBWebView.WVJBMessage, WVJBWebView.WVJBMessage, Int> {
    override fun invoke(m1: WVJBWebView.WVJBMessage, m2: WVJBWebView.WVJBMessage): Int {
        return if (m1.priority != m2.priority) {
            m1.priority - m2.priority
        } else {
            (m1.callbackId?.toLong() ?: 0L).compareTo(m2.callbackId?.toLong() ?: 0L)
        }
    }
}
