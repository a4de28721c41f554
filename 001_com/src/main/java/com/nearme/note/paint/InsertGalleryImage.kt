/*
 * Hands a gallery image file to the paint view and reports the outcome for requestId through
 * NotesProviderPresenter. Both callbacks first call AiPaintManager.revokeGrantedUri, so the grant
 * is dropped whether the insert works or not. Only a successful insert records the new attachment
 * on the fragment.
 */
package com.nearme.note.paint

import android.util.Log
import com.nearme.note.db.NotesProviderPresenter
import com.oplus.note.ai_extract.ai_paint.AiPaintManager
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.PaintAttachment
import com.valberen.vfxsdk.doodleengine.stylusapi.InsertImageCallback
import com.valberen.vfxsdk.doodleengine.stylusapi.InsertImagesError

internal suspend fun HandPaintNoteFragment.insertGalleryImage(attachmentId: String, path: String, requestId: String, newPicAttachment: PaintAttachment) {

    // If paintView is null, no callback runs, so no insert result is sent for this requestId.
    paintView?.insertImage(attachmentId, path, object : InsertImageCallback {
        override fun onFailure(e: InsertImagesError) {
            context?.let { AiPaintManager.revokeGrantedUri(it) }
            val errorMsg = "Bitmap insert failed code:${e.code} msg:${e.msg}"
            NoteLoggers.untitledLogger.log(
                Log.DEBUG,
                "HandPaintNoteFragment[GalleryAiPaint]",
                "insertImageFromGalleryUri: $errorMsg"
            )
            // The error code and message become the result reason; on success the reason is null.
            NotesProviderPresenter.notifyInsertResult(requestId, false, errorMsg)
        }

        override fun onSuccess() {
            context?.let { AiPaintManager.revokeGrantedUri(it) }
            addImagesAttachment(newPicAttachment)
            NoteLoggers.untitledLogger.log(
                Log.DEBUG,
                "HandPaintNoteFragment[GalleryAiPaint]",
                "insertImageFromGalleryUri: insert succeeded, requestId=$requestId"
            )
            NotesProviderPresenter.notifyInsertResult(requestId, true, null)
        }
    })
}
