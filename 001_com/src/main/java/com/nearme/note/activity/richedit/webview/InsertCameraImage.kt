/*
 * Logs the call, then passes the camera image source and host activity to MediaUtils.
 */
package com.nearme.note.activity.richedit.webview

import android.util.Log
import com.nearme.note.activity.edit.MediaUtils
import com.oplus.note.logger.NoteLoggers

fun WVNoteViewEditFragment.insertCameraImage(src: String): Boolean? {
    NoteLoggers.untitledLogger.log(Log.DEBUG, "WVNoteViewEditFragment", "insertCameraImg")
    // Yields null, skipping insertion, when no activity is attached.
    return activity?.let { activity ->
        MediaUtils.insertCameraImg(src, activity)
    }
}
