package com.nearme.note.activity.richedit.webview

import android.graphics.Bitmap
import android.util.Log
import com.nearme.note.activity.richedit.entity.RichData
import com.oplus.note.ai_extract.manager.AIExtractManager.ResultCallback
import com.oplus.note.logger.NoteLoggers

internal class UltraItemResultCallback(
    private val note: RichData,
    private val fragment: WVNoteViewEditFragment,
    private val attachId: String
) : ResultCallback {
    /**
     * Only logs; not part of the ResultCallback overrides.
     */
    fun onResult(bitmap: Bitmap) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WVNoteViewEditFragmentUiHelper", "onResult enhance bitmap")
    }

    override fun onResultCallback(rawBitmap: Bitmap?, callback: () -> Unit) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WVNoteViewEditFragmentUiHelper", "onResultCallback enhance bitmap")
        // Without a result picture nothing is replaced; the waiting enhance screen is released.
        val bitmap = rawBitmap ?: return callback()
        // Finds the web item whose attachment id matches; index stays -1 and nothing is updated if
        // the attachment was removed meanwhile.
        val clickItem = note.webItems.withIndex()
            .firstOrNull { it.value.attachment?.attachmentId == attachId }
        val item = clickItem?.value
        val index = clickItem?.index ?: -1
        if (item != null) {
            // callback is passed as the update's completion, so it is never invoked when no matching
            // item exists.
            fragment.updateImageWithBitmap(
                bitmap,
                note.metadata.localId,
                item, note, index,
                shouldScroll = false,
                shouldShowToast = true,
                function = callback
            )
        }
    }
}
