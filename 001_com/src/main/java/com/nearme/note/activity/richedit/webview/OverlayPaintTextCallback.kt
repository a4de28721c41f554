/*
 * Receives the result of inserting text into the paint layer and only writes a debug log line,
 * tagged with the helper's name, for success or for failure with the error's message.
 */
package com.nearme.note.activity.richedit.webview

import com.oplus.note.logger.NoteLoggers
import com.valberen.vfxsdk.doodleengine.stylusapi.TextOperationCallback
import com.valberen.vfxsdk.doodleengine.stylusapi.TextOperationError

class OverlayPaintTextCallback : TextOperationCallback {
    override fun onSuccess() {
        NoteLoggers.getUntitledLogger().d("WVDragAndDropHelper", "insert text to paint success")
    }

    override fun onFailure(error: TextOperationError) {
        NoteLoggers.getUntitledLogger().d("WVDragAndDropHelper", "insert text to paint failed  ${error.msg}",)
    }
}
