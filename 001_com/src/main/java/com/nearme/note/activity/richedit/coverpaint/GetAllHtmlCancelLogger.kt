/*
 * Cancellation callback that logs a getAllHTML cancel at level 5 with the cause's message; a null
 * cause prints as "null".
 */
package com.nearme.note.activity.richedit.coverpaint

import com.oplus.note.logger.NoteLoggers

internal object GetAllHtmlCancelLogger : (Throwable?) -> Unit {
    override fun invoke(it: Throwable?) {
        NoteLoggers.untitledLogger.log(
            5, "NoteViewRichEditViewModelCoverPaint", "getAllHTML canceled:${it?.message}",
        )
    }
}
