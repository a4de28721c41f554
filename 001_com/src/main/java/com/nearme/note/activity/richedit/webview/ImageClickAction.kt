/*
 * Opens a preview for an image tapped in the editor. It parses the tap rectangle from JSON and
 * appends src to the files directory path to build the file path. It then decodes the bitmap and
 * gets a file-provider URI on the caller's dispatcher, and passes both with the note id to the
 * preview.
 */
package com.nearme.note.activity.richedit.webview

import com.nearme.note.util.filesDirAbsolutePath
import com.oplus.note.NoteFileProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Wrapper for the lambda captured in [onImageClick].
 */
internal class ImageClickAction(
    private val fragment: WVNoteViewEditFragment,
    private val rectJson: String,
    private val src: String,
    private val attachmentId: String
) {

    suspend fun run() {
        val rect = fragment.parseRectFromJson(rectJson)
        val filePath = "${fragment.context?.filesDirAbsolutePath()}$src"
        val bitmap = fragment.decodeBitmap(filePath)
        val noteId = fragment.mViewModel.mRichData?.noteGuid
        val uri = NoteFileProvider.getFileUri(fragment.requireContext(), filePath)
        // startImagePreview touches the UI, so it runs on the main thread
        withContext(Dispatchers.Main) {
            fragment.startImagePreview(uri, rect, bitmap, attachmentId, noteId)
        }
    }
}
