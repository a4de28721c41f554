/*
 * Builds the fragment's voice attachment, links the picture attachment from doInsertPicturePre as
 * its sub-attachment, and stores the voice file path.
 */
package com.nearme.note.activity.richedit

import com.oplus.note.repo.note.entity.Attachment
import com.oplus.note.repo.note.entity.SubAttachment

suspend fun NoteViewEditFragment.prepareVoiceAttachment() {
    mVoicePictureAttachment = doInsertPicturePre(7, null)
    mVoiceAttachment = Attachment(
        richNoteId = mViewModel.mRichData?.noteGuid ?: "",
        type = 2,
        subAttachment = mVoicePictureAttachment?.attachmentId?.let { SubAttachment(it) }
    )
    // The path stays unchanged when the fragment is detached.
    if (context != null) {
        mVoiceAttachmentPath = mVoiceAttachment?.absolutePath(requireContext())
    }
}
