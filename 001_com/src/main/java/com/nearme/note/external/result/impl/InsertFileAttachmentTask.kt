/*
 * Callable task that loads a document thumbnail through DocThumbLoader on the IO dispatcher. It
 * only does so when both the media file info and the attachment are non-null.
 */
package com.nearme.note.external.result.impl

import android.content.Context
import com.oplus.note.external.MediaFileInfo
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.notes.webview.container.api.NoteWebViewBridge
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class InsertFileAttachmentTask(
    private val attachment: Attachment?,
    private val mediaFileInfo: MediaFileInfo?,
    private val scope: CoroutineScope,
    private val context: Context,
    private val handler: DocFileResultHandler,
    private val flag: Boolean,
    private val name: String,
    private val webContainer: NoteWebViewBridge
): () -> Unit {
    override fun invoke() {
        // Falls back to an empty id when the attachment or its sub-attachment is null.
        val associateAttachmentId = attachment?.subAttachment?.associateAttachmentId ?: ""
        mediaFileInfo?.let {
            scope.launch(Dispatchers.IO) {
                // A null attachment ends the coroutine before the loader is built, so nothing
                // loads.
                DocThumbLoader(associateAttachmentId,
                    it, context, handler ,flag,name, attachment ?: return@launch,webContainer).load()
            }
        }
    }
}
