/*
 * Routes the results of the AI cutout menu for one long-clicked image. A plain insert places the
 * cut-out bitmap below that image through the UI helper, using attachId both as the anchor and as
 * the id to insert after. A drag insert only logs, while setDragType starts the fragment's image
 * drag.
 */
package com.nearme.note.activity.richedit.webview

import android.graphics.Bitmap
import android.graphics.Rect
import android.util.Log
import com.nearme.note.activity.richedit.entity.RichData
import com.oplus.note.ai_extract.manager.AIExtractManager.ImageInsertCallback
import com.oplus.note.logger.NoteLoggers

internal class CutoutInsertCallback(
    private val note: RichData?,
    private val helper: WVNoteViewEditFragmentUiHelper,
    private val fragment: WVNoteViewEditFragment,
    private val attachId: String
) :
    ImageInsertCallback {
    override fun insert(bitmap: Bitmap) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WVNoteViewEditFragmentUiHelper", "clickCutoutItem insert")
        // With no note, the bitmap is dropped and the completion step never runs.
        note?.let {
            helper.insertImageBelowLongClickedImage(
                fragment,
                bitmap,
                attachId,
                fragment.webViewContainer,
                it,
                attachId,
                { insertComplete() }
            )
        }
    }

    override fun insertDrag(bitmap: Bitmap, rect: Rect) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WVNoteViewEditFragmentUiHelper", "clickCutoutItem insertDrag")
    }

    override fun setDragType() {
        fragment.startDragImage()
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WVNoteViewEditFragmentUiHelper", "clickCutoutItem setDragType")
    }

    companion object {
        /**
         * The completion step only writes a debug log.
         */
        private fun insertComplete() {
            NoteLoggers.untitledLogger
                .log(
                    Log.DEBUG,
                    "WVNoteViewEditFragmentUiHelper",
                    "insertImageBelowLongClickedImage complete"
                )
        }
    }
}
