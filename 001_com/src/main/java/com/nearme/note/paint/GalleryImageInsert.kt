/*
 * Inserts a gallery image into the fragment's paint view and reports the outcome to
 * NotesProviderPresenter under the caller's requestId. Both callbacks revoke granted URIs through
 * AiPaintManager before logging and reporting.
 */
package com.nearme.note.paint

import android.util.Log
import com.nearme.note.db.NotesProviderPresenter
import com.oplus.note.ai_extract.ai_paint.AiPaintManager
import com.oplus.note.logger.NoteLoggers
import com.valberen.vfxsdk.doodleengine.stylusapi.InsertImageCallback
import com.valberen.vfxsdk.doodleengine.stylusapi.InsertImagesError

fun NewPaintFragment.insertGalleryImage(attachmentId: String, path: String, requestId: String) {
    // When paintView is null nothing is inserted and no result is reported, so the requestId gets
    // no answer.
    paintView?.insertImage(attachmentId, path, object : InsertImageCallback {
        override fun onFailure(error: InsertImagesError) {
            // Revocation runs only while the fragment still has a context.
            context?.let { AiPaintManager.revokeGrantedUri(it) }
            val message = "Bitmap insert failed code:" + error.code + " msg:" + error.msg
            NoteLoggers.untitledLogger.log(Log.DEBUG, "NewPaintFragment[GalleryAiPaint]", "insertImageFromGalleryUri: " +
                message)
            // Reports failure with the code and message text.
            NotesProviderPresenter.notifyInsertResult(requestId, false, message)
        }

        override fun onSuccess() {
            context?.let { AiPaintManager.revokeGrantedUri(it) }
            NoteLoggers.untitledLogger.log(Log.DEBUG, "NewPaintFragment[GalleryAiPaint]",
                "insertImageFromGalleryUri: insert succeeded, requestId=" + requestId)
            // Reports success with no message.
            NotesProviderPresenter.notifyInsertResult(requestId, true, null)
        }
    })
}
