/*
 * Shows the summary retry tip when requested and retry is supported, first marking the regenerate
 * item as showing.
 */
package com.nearme.note.activity.richedit.aigcsummary

import com.oplus.note.logger.NoteLoggers

internal class RetryTipAction(
    private val shouldShow: Boolean,
    private val helper: AIGCSummaryStateUiHelper,
    private val block: (() -> Unit)?,
) {
    operator fun invoke() {
        if (shouldShow && helper.supportRetry()) {
            NoteLoggers.untitledLogger.d("AIGCSummaryUiHelper", "show retry")
            helper.isSummaryRegenerateItemShowing = true
            helper.showRetryTip()
            // The optional block runs only after the tip is shown.
            block?.invoke()
        }
    }
}
