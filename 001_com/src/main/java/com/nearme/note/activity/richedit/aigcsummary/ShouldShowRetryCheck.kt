/*
 * Reports whether the summary retry tip should show, deferring entirely to the helper.
 */
package com.nearme.note.activity.richedit.aigcsummary

internal class ShouldShowRetryCheck(
    private val helper: AIGCSummaryStateUiHelper,
) {
    operator fun invoke(): Boolean {
        return helper.shouldShowRetry()
    }
}
