/*
 * When speech starts, this enters edit mode, calls voiceDestroy, sets mVoiceType to 1 and flags a
 * toast when agent type two exists. It then tells the edit-complete listener true and restores the
 * view status.
 */
package com.nearme.note.activity.richedit.webview

import com.oplus.note.asr.SpeechAgentFactory

internal class SpeechStartedEdit(
    private val fragment: WVNoteViewEditFragment
) {

    fun execute() {
        fragment.mViewModel.mCurrentUiMode.enterEditMode(false, fragment.mRichEditor)
        if (fragment.fromVoiceInput) {
            fragment.mRichEditor?.mToolbar?.onModeChanged(3)
        }
        fragment.voiceDestroy()
        fragment.mViewModel.mVoiceType.value = Integer.valueOf(1)

        if (SpeechAgentFactory.hasAgentTypeTwo()) {
            fragment.mIsShowVioceToast = true
        }

        fragment.mOnEditCompleteListener?.invoke(true)
        fragment.restoreViewStatus()
    }
}
