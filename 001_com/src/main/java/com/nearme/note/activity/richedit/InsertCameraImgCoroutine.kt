/*
 * Inserts a camera image through MediaUtils using the fragment's activity, after logging the call.
 */
package com.nearme.note.activity.richedit

import com.nearme.note.activity.edit.MediaUtils
import com.oplus.note.logger.NoteLoggers

class InsertCameraImgCoroutine(
    private val fragment: NoteViewEditFragment,
    private val path: String?,
) {

    fun run(): Boolean? {
        NoteLoggers.common.log(3, "NoteViewEditFragment", "insertCameraImg")
        // Null when the fragment has no activity; a null path is passed as empty.
        return fragment.activity
            ?.let {
                MediaUtils.insertCameraImg(path.orEmpty(), it)
            }
    }
}
