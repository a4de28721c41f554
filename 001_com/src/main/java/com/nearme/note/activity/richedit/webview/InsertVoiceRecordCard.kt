/*
 * Inserts the voice record card, then notifies the callback that recording stopped and finished,
 * in that order.
 */
package com.nearme.note.activity.richedit.webview

/**
 * 插入语音卡片，随后通知 [callback] 录音已停止并结束。
 */
internal fun WVNoteViewEditFragment.insertVoiceRecordCard(
    insertPosition: Int,
    callback: WVSpeechResultCallback,
) {
    // The !! operators throw when rich data or the voice attachment is missing, skipping the
    // callback.
    WVAttachmentUtils.insertRecordCard(
        fragment = this,
        richData = mViewModel.mRichData!!,
        picAttachment = mVoicePictureAttachment,
        subAttachment = mVoiceAttachment!!,
        jsBridge = webViewContainer,
        isRestoreState = true,
        insertPosition = insertPosition,
    )
    callback.onStopped(false)
    callback.onFinished()
}
