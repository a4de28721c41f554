/*
 * Logs, then has MediaUtils insert the camera image at the given source using the fragment's
 * activity.
 */
package com.nearme.note.activity.richedit.coverpaint

import android.util.Log
import com.nearme.note.activity.edit.MediaUtils
import com.oplus.note.logger.NoteLoggers

internal suspend fun WVNoteViewEditFragmentCoverPaint.insertCameraImgForPre(
    src: String,
): Boolean? {
    NoteLoggers.logger.log(Log.DEBUG, "WVNoteViewEditFragmentCoverPaint", "insertCameraImg")
    // The result is null, not false, when the fragment has no activity.
    return activity?.let {
        MediaUtils.insertCameraImg(src, it)
    }
}
