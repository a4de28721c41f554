/*
 * Cancellation callback that logs a selectAndGetForwardAllText cancel at level 5, including the
 * cause's message, which prints as "null" when no cause is given.
 */
package com.nearme.note.activity.richedit.coverpaint

import com.oplus.note.logger.NoteLoggers

internal object SelectAndGetForwardAllTextCancelLogger : (Throwable?) -> Unit {
    override fun invoke(it: Throwable?) {
        NoteLoggers.untitledLogger.log(
            5,
            "NoteViewRichEditViewModelCoverPaint",
            "selectAndGetForwardAllText canceled:${it?.message}",
        )
    }
}
