package com.nearme.note.activity.richedit

import com.oplus.note.logger.NoteLoggers

/**
 * Logs the cancellation of waiting for the selected text.
 */
val SelectTextCancelHandler: (Throwable?) -> Unit = {
    NoteLoggers.untitledLogger.w("NoteViewRichEditViewModel") { "getSelectText canceled:${it?.message}" }
}
