/*
 * Restores lyric state from a speech log's note. It reloads the note and the voice attachment,
 * replaces their entries in the adapter's sub-attachment list, and then sets the note's lyric
 * attachment on both the adapter data and the view model on the main thread.
 */
package com.nearme.note.activity.richedit.webview

import com.nearme.note.model.RichNoteRepository
import com.oplus.note.repo.note.entity.SpeechLogInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun WVNoteViewEditFragment.replaceLrcAttachmentFromSpeechLog(
    speechLogInfo: SpeechLogInfo,
    voiceId: String?,
    voiceLrcId: String?
) {
    val noteId = speechLogInfo.richNoteId
    val richNoteData = RichNoteRepository.findById(noteId)
    val noteLrcAttachment = richNoteData?.lrcAttachment
    // A null voiceId throws here.
    val newVoiceAttachment = RichNoteRepository.findAttachment(voiceId!!)

    val lrcVoicePosition = mAdapter?.mRichData?.subAttachments?.indexOfFirst {
        it.attachmentId == newVoiceAttachment?.attachmentId
    }
    val lrcToReplaceVoicePosition = mAdapter?.mRichData?.subAttachments?.indexOfFirst {
        it.attachmentId == voiceLrcId
    }

    if (lrcVoicePosition != null && lrcVoicePosition > -1) {
        newVoiceAttachment?.let { mAdapter?.mRichData?.subAttachments?.set(lrcVoicePosition, it) }
    }
    if (lrcToReplaceVoicePosition != null && lrcToReplaceVoicePosition > -1) {
        // The slot holding voiceLrcId gets the stored note's lyric attachment; if the note or its
        // lyric is missing, the slot keeps its old value.
        noteLrcAttachment?.let { mAdapter?.mRichData?.subAttachments?.set(lrcToReplaceVoicePosition, it) }
    }

    // Both fields are set even when noteLrcAttachment is null, which clears them.
    withContext(Dispatchers.Main) {
        mAdapter?.mRichData?.lrcAttachment = noteLrcAttachment
        mViewModel.mRichData?.lrcAttachment = noteLrcAttachment
    }
}
