/*
 * Copies an image from a content URI into a new note attachment file and hands it to aiPaintInsert
 * on the main thread. The attachment's path is resolved first, then the file is copied, then a
 * bounds-only decode records width and height on the attachment. Every failure along the way,
 * including any thrown error, ends in insertFailed with a message and no insert. Completion is
 * reported later through aiPaintInsert's callbacks.
 */
package com.nearme.note.activity.richedit.webview

import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Log
import com.nearme.note.activity.richedit.entity.RichData
import com.nearme.note.util.FileUtil
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.note.repo.note.entity.Picture
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun WVNoteViewEditFragmentUiHelper.aiPaintImageInsert(
    note: RichData,
    fragment: WVNoteViewEditFragment,
    insertFailed: ((msg: String) -> Unit)?,
    uri: Uri,
    insertIndex: Int,
    needEnterEditMode: Boolean,
    afterAttachId: String,
    insertComplete: (() -> Unit)?,
) {
    try {
        val newPicAttachment = Attachment(
            richNoteId = note.noteGuid,
            type = 0,
        )
        // The path is null when the fragment has no context, so a detached fragment fails here
        // before any file is written.
        val path = fragment.context?.let { newPicAttachment.absolutePath(it) }
        if (path.isNullOrEmpty()) {
            NoteLoggers.untitledLogger
                .log(Log.DEBUG, "WVNoteViewEditFragmentUiHelper[GalleryAiPaint]",
                    "insertAiPaintImageFromUri: newPicAttachment.absolutePath is null or empty")
            insertFailed?.invoke("newPicAttachment.absolutePath is null or empty")
            return
        }

        val success = FileUtil.saveImageUriToFile(fragment.context, uri, path)
        if (!success) {
            val msg = "saveImageUriToFile failed: uri=$uri, path=$path"
            NoteLoggers.untitledLogger
                .log(Log.DEBUG, "WVNoteViewEditFragmentUiHelper[GalleryAiPaint]", "insertAiPaintImageFromUri: $msg")
            insertFailed?.invoke(msg)
            return
        }

        // The URI is opened a second time, only to read the image size. When no stream opens, the
        // attachment gets no Picture.
        fragment.context?.contentResolver?.openInputStream(uri)?.use { stream ->
            // adjust picture width && height
            val options = BitmapFactory.Options()
            // With inJustDecodeBounds no bitmap is built; for example, a 1080x1920 image yields
            // Picture(1080, 1920). A stream that cannot be decoded leaves both values at -1.
            options.inJustDecodeBounds = true
            BitmapFactory.decodeStream(stream, null, options)
            newPicAttachment.picture = Picture(options.outWidth, options.outHeight)
        }

        // update view on main thread
        withContext(Dispatchers.Main) {
            aiPaintInsert(
                fragment = fragment,
                newPicAttachment = newPicAttachment,
                note = note,
                insertIndex = insertIndex,
                needEnterEditMode = needEnterEditMode,
                afterAttachId = afterAttachId,
                path = path,
                insertFailed = insertFailed,
                insertComplete = insertComplete
            )
        }

    } catch (e: Throwable) {
        val message = e.message ?: "Unknown error"
        NoteLoggers.untitledLogger
            .errorWithThrowable(
                "WVNoteViewEditFragmentUiHelper[GalleryAiPaint]",
                "insertAiPaintImageFromUri: Failed, msg: $message",
                e
            )
        insertFailed?.invoke(message)
    }
}
