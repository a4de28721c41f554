/*
 * Builds and links the attachments for one new recording and keeps each in a fragment field. The
 * picture attachment's id becomes the voice attachment's sub-attachment. One random id is used as
 * the ASR attachment id, the voice extra's ASR id and the record-data sub-attachment.
 * startSpeechRecording passes the voice path set here to the recorder panel.
 */
package com.nearme.note.activity.richedit.webview

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.note.repo.note.entity.CommonExtra
import com.oplus.note.repo.note.entity.SubAttachment
import java.util.UUID

/**
 * Creates the picture, voice, ASR and record-data attachments for a new recording, adds them to the
 * rich data's sub-attachments and resolves the voice file path.
 */
suspend fun WVNoteViewEditFragment.prepareVoiceAttachments() {
    mVoicePictureAttachment = doInsertPicturePre(7, null)
    val subVoiceAttachId = UUID.randomUUID().toString()

    var subAttachmentId: SubAttachment? = null
    // If the picture step returned null or an attachment with no id, the voice attachment gets no
    // sub-attachment.
    mVoicePictureAttachment?.attachmentId?.let {
        subAttachmentId = SubAttachment(it)
    }

    val voiceGuid = mViewModel.mRichData?.noteGuid ?: ""
    mVoiceAttachment = Attachment(richNoteId = voiceGuid, type = 11, subAttachment = subAttachmentId)

    val asrGuid = mViewModel.mRichData?.noteGuid ?: ""
    mASRAttachment = Attachment(subVoiceAttachId, asrGuid, 12)

    val newRecordId = UUID.randomUUID().toString()
    val newRecordGuid = mViewModel.mRichData?.noteGuid ?: ""
    val newRecordAttachment = Attachment(newRecordId, newRecordGuid, 21)
    newRecordAttachment.subAttachment = SubAttachment(subVoiceAttachId)
    mNewRecordDataAttachment = newRecordAttachment

    val curTs = System.currentTimeMillis()
    mVoiceAttachment?.apply {
        extra = CommonExtra(subVoiceAttachId, 0, curTs)
    }

    // When mRichData is null these adds do nothing, so the attachments stay only in the fields.
    mVoiceAttachment?.let { mViewModel.mRichData?.subAttachments?.add(it) }
    mASRAttachment?.let { mViewModel.mRichData?.subAttachments?.add(it) }
    mNewRecordDataAttachment?.let { mViewModel.mRichData?.subAttachments?.add(it) }

    NoteLoggers.logger.log(Log.DEBUG, "WVNoteViewEditFragment", "asrAttachId:${mVoiceAttachment?.extra?.asrAttachId}")

    // Checking context first keeps requireContext from throwing on a detached fragment, and the
    // previous path is left as it was.
    if (context != null) {
        mVoiceAttachmentPath = mVoiceAttachment?.absolutePath(requireContext())
    }
}
