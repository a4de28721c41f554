/*
 * Receives the outcome of inserting images into the doodle engine and only logs it: failures at
 * warning level with the error message, successes at debug level.
 */
package com.nearme.note.paint

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.valberen.vfxsdk.doodleengine.stylusapi.InsertImageCallback
import com.valberen.vfxsdk.doodleengine.stylusapi.InsertImagesError

class InsertImageCallbackImpl: InsertImageCallback {
    override fun onFailure(error: InsertImagesError) {
        NoteLoggers.untitledLogger.log(Log.WARN, PaintFragment.TAG, "insertImage error: ${error.msg}")
    }

    override fun onSuccess() {
        NoteLoggers.untitledLogger.debug(PaintFragment.TAG, "insertImage success")
    }
}
