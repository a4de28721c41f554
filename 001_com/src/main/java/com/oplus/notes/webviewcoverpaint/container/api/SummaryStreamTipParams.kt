/*
 * Carries the show or hide flags and display texts for a summary page's streaming states. Every
 * field defaults to hidden or null, so a caller sets only what it wants shown.
 */
package com.oplus.notes.webviewcoverpaint.container.api

import androidx.annotation.Keep

/**
 * Params for controling UI of summary page's stream task.
 * **/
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
    val combineCardLoadingGpt : String? = null,
    val combineCardLoadingText : String? = null,
    val removeBackGround: Boolean = false,
) {
    /**
     * Calls Any.toString, so logs show the class name and hash code instead of the field values a
     * data class would print.
     */
    override fun toString(): String {
        return super.toString()
    }
}
