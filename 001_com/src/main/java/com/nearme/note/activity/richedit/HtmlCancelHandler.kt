package com.nearme.note.activity.richedit

import com.oplus.note.logger.NoteLoggers

/**
 * Logs the cancellation of waiting for the HTML text.
 */
val HtmlCancelHandler: (Throwable?) -> Unit = {
    NoteLoggers.untitledLogger.w("NoteViewRichEditViewModel") { "getAllHTML canceled:${it?.message}" }
}
