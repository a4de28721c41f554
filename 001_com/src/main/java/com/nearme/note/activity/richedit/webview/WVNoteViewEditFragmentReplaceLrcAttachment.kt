/*
 * Swaps updated voice and lyric attachments from the repository into the adapter's sub-attachment
 * list, in place.
 */
package com.nearme.note.activity.richedit.webview

import com.nearme.note.model.RichNoteRepository

internal suspend fun WVNoteViewEditFragment.replaceLrcAttachment(
    voiceId: String?,
    newVoiceLrcId: String?,
    voiceLrcId: String?
) {
    // A null voiceId or newVoiceLrcId throws here.
    val newVoiceAttachment = RichNoteRepository.findAttachment(voiceId!!)
    val newVoiceLrcAttachment = RichNoteRepository.findAttachment(newVoiceLrcId!!)

    val newVoicePosition = mAdapter?.mRichData?.subAttachments?.indexOfFirst {
        it.attachmentId == newVoiceAttachment?.attachmentId
    }
    // The new lyric attachment goes into the slot now holding the old lyric id (voiceLrcId), not
    // the slot holding newVoiceLrcId.
    val newVoiceLrcPosition = mAdapter?.mRichData?.subAttachments?.indexOfFirst {
        it.attachmentId == voiceLrcId
    }

    // indexOfFirst gives -1 when there is no match, and null comes from missing adapter data;
    // neither case writes anything.
    if (newVoicePosition != null && newVoicePosition > -1) {
        newVoiceAttachment?.let { mAdapter?.mRichData?.subAttachments?.set(newVoicePosition, it) }
    }
    if (newVoiceLrcPosition != null && newVoiceLrcPosition > -1) {
        newVoiceLrcAttachment?.let { mAdapter?.mRichData?.subAttachments?.set(newVoiceLrcPosition, it) }
    }
}
