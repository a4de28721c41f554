/*
 * Deletes an attachment's stored file, resolved against the application context, and logs the
 * result; any exception is logged and swallowed.
 */
package com.nearme.note.paint

import com.nearme.note.MyApplication
import com.nearme.note.util.FileUtil
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.Attachment

internal fun PaintFragment.deleteLastSaveAttachment(attachment: Attachment) {
    try {
        // The deletion runs while this message is built, so it happens before the logger is
        // called.
        NoteLoggers.untitledLogger.debug(PaintFragment.TAG, "delete old png $attachment ${FileUtil.deleteFile(attachment.absolutePath(MyApplication.appContext))}")
    } catch (e: Exception) {
        NoteLoggers.untitledLogger.debug(PaintFragment.TAG, "delete quick lastSavePicture failed: ${e.message}")
    }
}
