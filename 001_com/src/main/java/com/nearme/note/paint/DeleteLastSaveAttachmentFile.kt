/*
 * Deletes the file behind an attachment by resolving its path against the application context, and
 * logs the outcome.
 */
package com.nearme.note.paint

import com.nearme.note.MyApplication
import com.nearme.note.util.FileUtil
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.Attachment

internal fun deleteLastSaveAttachmentFile(it: Attachment) {
    // delete the previously saved attachment file
    try {
        // The success flag is only logged, and an exception from the path lookup or delete is
        // logged instead of reaching the caller.
        val deleteLastSuccess = FileUtil.deleteFile(it.absolutePath(MyApplication.appContext))
        NoteLoggers.untitledLogger.log(
            3,
            "NewPaintFragment",
            "delete old png $it $deleteLastSuccess"
        )
    } catch (e: Exception) {
        NoteLoggers.untitledLogger.log(
            3,
            "NewPaintFragment",
            "delete quick lastSavePicture failed: ${e.message}"
        )
    }
}
