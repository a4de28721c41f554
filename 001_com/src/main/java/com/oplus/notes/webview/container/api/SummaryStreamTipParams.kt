/*
 * Bundles the texts and visibility switches for a summary stream tip, where most texts sit beside
 * a show flag. Every field defaults to null or false, so callers set only what they need.
 */
package com.oplus.notes.webview.container.api

import androidx.annotation.Keep

@Keep
data class SummaryStreamTipParams(
    val summaryTitle: String? = null,
    val showWaiting: Boolean = false,
    val summaryWaitingTip: String? = null,
    val showStreamTip: Boolean = false,
    val streamTipsText: String? = null,
    val stopText: String? = null,
    val showStop: Boolean = false,
    val showOddTotal: Boolean = false,
    val retryText: String? = null,
    val showRetry: Boolean = false,
    val cancelText: String? = null,
    val showCancel: Boolean = false,
    val retryTipText: String? = null,
    val showRetryTip: Boolean = false,
    val showWaitingTip: Boolean = false,
    val showCombineCardLoad: Boolean = false,
    val combineCardLoadingGpt: String? = null,
    val combineCardLoadingText: String? = null,
    val removeBackGround: Boolean = false,
    val insertToLast: Boolean = false
) {
    /**
     * super refers to Any here, so this returns the class name plus hash code instead of the
     * generated data-class listing of field values.
     */
    override fun toString(): String {
        return super.toString()
    }
}
