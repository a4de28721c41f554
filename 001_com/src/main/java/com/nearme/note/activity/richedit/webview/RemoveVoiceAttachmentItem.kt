/*
 * Deletes the voice attachment from the rich data, doing nothing when there is no rich data, voice
 * item or attachment id.
 */
package com.nearme.note.activity.richedit.webview

import com.nearme.note.activity.richedit.entity.findVoiceItem

/**
 * 删除富文本中的语音附件。
 */
internal fun WVNoteViewEditFragment.removeVoiceAttachmentItem() {
    val voiceItem = mViewModel.mRichData?.findVoiceItem()
    val attachId = voiceItem?.attachment?.attachmentId ?: return
    deleteAttachmentItem(-1, 10, attachId)
}
