/*
 * Puts the fragment into edit mode for speech, asks the adapter for the speech edit text, calls
 * voiceDestroy, sets mVoiceType to 1, then reports true to mOnEditCompleteListener and restores
 * the view status.
 */
package com.nearme.note.activity.richedit

class SpeechStartedCoroutine(
    private val fragment: NoteViewEditFragment,
    private val type: Int?,
) {
    suspend fun run() {
        fragment.mViewModel.mCurrentUiMode.enterEditMode(false, fragment.mRichEditor)
        if (fragment.fromVoiceInput) {
            fragment.mRichEditor?.mToolbar?.setMode(3)
        }
        fragment.mAdapter?.getSpeechEditText(
                fragment.mCoverDoodlePresenter?.isSpeechFromViewMode == true
            )
        fragment.voiceDestroy()
        fragment.mViewModel.mVoiceType.value = 1
        if (type == 2) {
            fragment.mIsShowVioceToast = true
        }
        fragment.mOnEditCompleteListener?.invoke(true)
        fragment.restoreViewStatus()
    }
}
