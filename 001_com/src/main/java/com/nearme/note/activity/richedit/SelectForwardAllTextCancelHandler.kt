/*
 * Logs a warning with the cause's message when the forward select-all text wait is cancelled.
 */
package com.nearme.note.activity.richedit

import com.oplus.note.logger.NoteLoggers

object SelectForwardAllTextCancelHandler : (Throwable?) -> Unit {
    override fun invoke(t: Throwable?) {
        NoteLoggers.untitledLogger.w("NoteViewRichEditViewModel", "selectAndGetForwardAllText canceled:${t?.message}")
    }
}
