/*
 * Suspending wrapper that shows a picture's bubble tip if needed, keyed by the attachment's ID.
 */
package com.nearme.note.activity.richedit.webview

import com.oplus.note.repo.note.entity.Attachment

suspend fun WVNoteViewEditFragment.showBubbleTipForPicture(
    isFromAlbumOrCameraScreenShot: Boolean,
    picAttachment: Attachment
) {
    showBubbleTipIfNeed(isFromAlbumOrCameraScreenShot, picAttachment.attachmentId)
}
