/*
 * Cancellation callback that logs a fixed level-5 message for a getWebViewAttachments cancel and
 * ignores the Throwable it receives.
 */
package com.nearme.note.activity.richedit.coverpaint

import com.oplus.note.logger.NoteLoggers

internal object GetWebViewAttachmentsCancelLogger : (Throwable?) -> Unit {
    override fun invoke(it: Throwable?) {
        NoteLoggers.untitledLogger.log(
            5, "NoteViewRichEditViewModelCoverPaint", "getWebViewAttachments canceled",
        )
    }
}
