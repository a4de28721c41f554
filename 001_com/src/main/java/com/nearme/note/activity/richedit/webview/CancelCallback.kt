package com.nearme.note.activity.richedit.webview

import com.oplus.note.logger.NoteLoggers

/**
 * Only logs the cancellation; nothing is resumed or cleaned up.
 */
object CancelCallback : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        NoteLoggers.untitledLogger.log(5, "WVNoteViewEditFragment", "checkTopPlayViewVisible canceled")
    }
}
