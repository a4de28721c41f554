/*
 * Reports a doodle engine drag-insert of images only by logging: a debug line on success, and the
 * error code and message on failure, with no state kept.
 */
package com.nearme.note.activity.richedit.webview

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.valberen.vfxsdk.doodleengine.stylusapi.InsertImageCallback
import com.valberen.vfxsdk.doodleengine.stylusapi.InsertImagesError

internal class InsertDragImageCallback() :
    InsertImageCallback {
    override fun onSuccess() {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WVNoteViewEditFragment", "Bitmap insertDrag succeeded")
    }

    override fun onFailure(error: InsertImagesError) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WVNoteViewEditFragment", "Bitmap insertDrag failed code:${error.code} msg:${error.msg}")
    }
}
