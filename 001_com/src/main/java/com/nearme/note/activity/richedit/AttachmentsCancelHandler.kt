/*
 * Logs a warning when getWebViewAttachments is cancelled; the Throwable argument is ignored.
 */
package com.nearme.note.activity.richedit

import com.oplus.note.logger.NoteLoggers

@Suppress("UNUSED_PARAMETER")
val AttachmentsCancelHandler: (Throwable?) -> Unit = {
    NoteLoggers.untitledLogger.w("NoteViewRichEditViewModel") { "getWebViewAttachments canceled" }
}
