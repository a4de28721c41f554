/*
 * Registers an attachment for a picture-like node the web editor has just added, then refreshes
 * the toolbar and quick-add button. For contact cards, images and schedule cards it parses the
 * node attributes, builds a Picture and Attachment from them, and appends the result to the view
 * model's rich data.
 */
package com.nearme.note.activity.richedit.coverpaint

import com.google.gson.Gson
import com.nearme.note.activity.richedit.RichDataClipboardManager
import com.nearme.note.activity.richedit.entity.Data
import com.nearme.note.util.filesDirAbsolutePath
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.note.repo.note.entity.Picture
import com.oplus.notes.webviewcoverpaint.container.api.ImageInfo

internal fun WVNoteViewEditFragmentCoverPaint.nodeAdded(
    name: String,
    attrs: String,
) {
    // Other node names skip the registration but still reach the button refreshes at the end.
    if (name == "contactCard" || name == "image" || name == "scheduleCard") {
        val imageInfo = Gson().fromJson(attrs, ImageInfo::class.java)
        val ownerId = mViewModel.mRichData?.noteGuid
        val globalContext = context
        // With no note GUID or no attached context nothing is registered.
        if (ownerId != null && globalContext != null) {
            // If the rich data already holds type-2 data for this attachId, the function returns
            // at once, so a repeated add does not create a duplicate item; this return also skips
            // the button refreshes.
            if (mViewModel.mRichData?.findAttachData(imageInfo.attachId, 2) != null) {
                NoteLoggers.untitledLogger.log(
                    3,
                    "WVNoteViewEditFragmentCoverPaint",
                    "onNodeAdded: webItems already exists image data",
                )
                return
            }
            // The image path is the app files directory joined with the node's src, e.g.
            // "<filesDir>/" + src.
            val picture: Picture =
                RichDataClipboardManager.getPicture(
                    imageInfo.width,
                    imageInfo.height,
                    globalContext.filesDirAbsolutePath() + "/" + imageInfo.src,
                )
            val attachment =
                Attachment(
                    attachmentId = imageInfo.attachId,
                    richNoteId = ownerId,
                    type = 0,
                    picture = picture,
                )
            val richNoteItem = Data(2, attachment = attachment)

            mViewModel.mRichData?.webItems?.add(richNoteItem)
            // Both the plain file path and its "_placeholder.png" variant leave the
            // pending-deletion list, so a re-added node keeps its files.
            mViewModel.mDeletedAttachmentList.remove(attachment.absolutePath(globalContext))
            mViewModel.mDeletedAttachmentList.remove(
                attachment.absolutePath(globalContext, "_placeholder.png"),
            )
        }
    }
    updateToolBarMenuEnable()
    updateAddQuickBtnEnable()
}
