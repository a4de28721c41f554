package com.nearme.note.activity.richedit.webview

import com.oplus.note.logger.NoteLoggers
import com.valberen.vfxsdk.doodleengine.stylusapi.TextOperationCallback
import com.valberen.vfxsdk.doodleengine.stylusapi.TextOperationError

/** The paint's answer to a text dropped on it by drag and drop: the outcome is logged. */
class WVDragAndDropHelperOverlayCallback : TextOperationCallback {
    override fun onSuccess() {
        NoteLoggers.untitledLogger.d(TAG, "overlay paint text inserted")
    }

    override fun onFailure(error: TextOperationError) {
        NoteLoggers.untitledLogger.w(TAG, "overlay paint text not inserted: $error")
    }

    private companion object {
        const val TAG = "WVDragAndDropHelper"
    }
}
