/*
 * Prepares attachments before the voice recording dialog: a placeholder picture, a voice
 * attachment pointing to it as a sub attachment, and a speech recognition attachment, all added to
 * the view model's rich data.
 */
package com.nearme.note.activity.richedit.coverpaint

import android.util.Log
import com.nearme.note.activity.richedit.entity.Data
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.note.repo.note.entity.CommonExtra
import com.oplus.note.repo.note.entity.SubAttachment
import java.util.UUID

suspend fun WVNoteViewEditFragmentCoverPaint.realShowDialogVoiceSetup() {
    mVoicePictureAttachment = doInsertPicturePre(7, null)
    // The same UUID becomes the recognition attachment's id and is also passed into the voice
    // attachment's extra, which links the two.
    val uuid = UUID.randomUUID().toString()
    mVoiceAttachment = Attachment(
        richNoteId = mViewModel.mRichData?.noteGuid ?: "",
        type = 11,
        subAttachment = mVoicePictureAttachment?.attachmentId?.let { SubAttachment(it) }
    )
    mASRAttachment = Attachment(
        attachmentId = uuid,
        richNoteId = mViewModel.mRichData?.noteGuid ?: "",
        type = 12
    )
    mVoiceAttachment?.extra = CommonExtra(uuid, 0L, System.currentTimeMillis())
    mVoiceAttachment?.let { mViewModel.mRichData?.subAttachments?.add(it) }
    mASRAttachment?.let { mViewModel.mRichData?.subAttachments?.add(it) }
    // Only the picture is added to the web items, so it is the one shown in the editor content.
    mVoicePictureAttachment?.let { Data(2, attachment = it) }?.let { mViewModel.mRichData?.webItems?.add(it) }
    NoteLoggers.untitledLogger.log(Log.DEBUG, "WVNoteViewEditFragmentCoverPaint", "asrAttachId:${mVoiceAttachment?.extra?.asrAttachId}")
    // The path is resolved only while the fragment has a context, because requireContext throws
    // otherwise; when detached, the previous path is left unchanged.
    if (context != null) {
        mVoiceAttachmentPath = mVoiceAttachment?.absolutePath(requireContext())
    }
}
