/*
 * Inserts a recording card into the note through WVAttachmentUtils, using the view model's rich
 * data, voice attachments and stored insert position.
 */
package com.nearme.note.activity.richedit.webview

/** WVNoteViewEditFragment 录音卡片插入扩展 */
suspend fun WVNoteViewEditFragment.insertVoiceRecordCard() {
    // The !! asserts throw a NullPointerException before any insert when the rich data or the
    // voice attachment is null.
    val mRichData = this.mViewModel.mRichData!!
    val voicePictureAttachmentForExcRecord = this.mViewModel.voicePictureAttachmentForExcRecord
    val voiceAttachmentForExcRecord = this.mViewModel.voiceAttachmentForExcRecord!!
    WVAttachmentUtils.insertRecordCard(
        this,
        mRichData,
        voicePictureAttachmentForExcRecord,
        voiceAttachmentForExcRecord,
        webViewContainer,
        true,
        insertPosition = this.mViewModel.insertRecordIndex,
    )
}
