/*
 * Cancellation handler for the title and content editor height lookup; it logs one message and
 * ignores the cause.
 */
package com.nearme.note.paint.coverdoodle

import com.oplus.note.logger.NoteLoggers

internal object HeightCancelLogger : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) {
        NoteLoggers.untitledLogger.log(
            5,
            "CoverDoodlePresenter",
            "getTitleAndContentEditorHeight canceled"
        )
    }
}
