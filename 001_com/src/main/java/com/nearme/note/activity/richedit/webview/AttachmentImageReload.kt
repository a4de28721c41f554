/*
 * Reloads an attachment's image in the editor: a paint-attachment lookup runs on the caller's
 * dispatcher, then on Main the image is either reloaded as a paint or refreshed in the web view
 * with the given info.
 */
package com.nearme.note.activity.richedit.webview

import com.nearme.note.model.RichNoteRepository
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.notes.webview.container.api.ImageInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** 图片重新加载 */
suspend fun WVNoteViewEditFragment.reloadAttachmentImage(item: Attachment, imageInfo: ImageInfo) {
    val paintAttachment = RichNoteRepository.getPaintAttachment(item.attachmentId, 1)
    withContext(Dispatchers.Main) {
        // A non-empty lookup result means a paint exists, so the plain image update is skipped.
        if (paintAttachment.isNotEmpty()) {
            this@reloadAttachmentImage.reloadPaintImage(item.attachmentId, paintAttachment)
        } else {
            this@reloadAttachmentImage.webViewContainer?.updateImage(item.attachmentId, imageInfo, null)
        }
    }
}
