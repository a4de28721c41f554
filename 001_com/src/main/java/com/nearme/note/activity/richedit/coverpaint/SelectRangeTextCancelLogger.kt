/*
 * Cancellation callback that logs a selectRangeText cancel at level 5 with the cause's message; a
 * null cause prints as "null".
 */
package com.nearme.note.activity.richedit.coverpaint

import com.oplus.note.logger.NoteLoggers

internal object SelectRangeTextCancelLogger : (Throwable?) -> Unit {
    override fun invoke(it: Throwable?) {
        NoteLoggers.untitledLogger.log(
            5, "NoteViewRichEditViewModelCoverPaint", "selectRangeText canceled:${it?.message}",
        )
    }
}
