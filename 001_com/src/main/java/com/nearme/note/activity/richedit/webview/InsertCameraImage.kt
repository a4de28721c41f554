package com.nearme.note.activity.richedit.webview

import com.nearme.note.activity.edit.MediaUtils
import com.oplus.note.logger.NoteLoggers

/**
 * Returns null when the fragment has no activity, so no insert was attempted.
 */
fun WVNoteViewEditFragment.insertCameraImage(src: String): Boolean? {
    NoteLoggers.untitledLogger.log(3, "WVNoteViewEditFragment", "insertCameraImg")
    return activity?.let { activity ->
        MediaUtils.insertCameraImg(src, activity)
    }
}
