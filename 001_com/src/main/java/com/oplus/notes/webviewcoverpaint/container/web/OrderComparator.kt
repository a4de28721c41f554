/*
 * Compares two values for sorting, as a Kotlin two-argument function that returns a negative, zero
 * or positive Int. The constructor's mode fixes which element type both arguments are cast to.
 */
package com.oplus.notes.webviewcoverpaint.container.web

import com.oplus.richtext.core.spans.PrioritySpan

/**
 * Mode 0 orders bridge messages by priority, then by numeric callback id;
 * any other mode orders spans by priority.
 */
class OrderComparator(private val mode: Int) : Function2<Any?, Any?, Int> {
    override fun invoke(first: Any?, second: Any?): Int {
        return when (mode) {
            0 -> {
                val firstMessage = first as WVJBWebView.WVJBMessage
                val secondMessage = second as WVJBWebView.WVJBMessage
                val firstPriority = firstMessage.order
                val secondPriority = secondMessage.order
                // For example, orders 1 and 3 give -2, so the first sorts earlier. On a tie,
                // callback ids are compared as Long values, so "9" sorts before "12", and a null
                // id counts as 0.
                if (firstPriority != secondPriority) {
                    firstPriority - secondPriority
                } else {
                    val firstId = firstMessage.callbackId?.toLong() ?: 0L
                    val secondId = secondMessage.callbackId?.toLong() ?: 0L
                    firstId.compareTo(secondId)
                }
            }
            else -> {
                val firstSpan = first as PrioritySpan
                val secondSpan = second as PrioritySpan
                firstSpan.priority - secondSpan.priority
            }
        }
    }
}
