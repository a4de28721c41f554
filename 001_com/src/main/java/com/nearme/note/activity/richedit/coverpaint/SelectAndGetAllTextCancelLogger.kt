/*
 * Cancellation callback that logs a selectAndGetAllText cancel at level 5 with the cause's
 * message; a null cause prints as "null".
 */
package com.nearme.note.activity.richedit.coverpaint

import com.oplus.note.logger.NoteLoggers

internal object SelectAndGetAllTextCancelLogger : (Throwable?) -> Unit {
    override fun invoke(it: Throwable?) {
        NoteLoggers.untitledLogger.log(
            5, "NoteViewRichEditViewModelCoverPaint", "selectAndGetAllText canceled:${it?.message}",
        )
    }
}
