/*
 * Logs a warning with the message of whatever cancelled range text selection, or null when there
 * is no cause.
 */
package com.nearme.note.activity.richedit

import com.oplus.note.logger.NoteLoggers

/**
 * 取词被取消时记录日志。
 */
object SelectRangeCancelHandler : (Throwable?) -> Unit {
    private const val TAG = "NoteViewRichEditViewModel"

    override fun invoke(cause: Throwable?) {
        NoteLoggers.untitledLogger.w(TAG, "selectRangeText canceled:${cause?.message}")
    }
}
