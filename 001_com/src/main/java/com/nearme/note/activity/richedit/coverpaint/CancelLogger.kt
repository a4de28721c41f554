/*
 * Cancellation handler that ignores its throwable and logs a warning that the editor-height
 * request was canceled.
 */
package com.nearme.note.activity.richedit.coverpaint

import android.util.Log
import com.oplus.note.logger.NoteLoggers

object CancelLogger : (Throwable?) -> Unit {
    override fun invoke(it: Throwable?) {
        NoteLoggers.untitledLogger.log(Log.WARN, "CoverDoodlePresenter", "getTitleAndContentEditorHeight canceled")
    }
}
