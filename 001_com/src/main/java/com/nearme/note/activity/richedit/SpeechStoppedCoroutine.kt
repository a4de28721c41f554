/*
 * Restores the fragment after speech input stops by checking the voice attachment for type 2,
 * clearing the speech state and choosing how to leave edit mode from the type and two flags. It
 * then resets mVoiceType and both flags and refreshes the toolbar and skin view. fromOutsideVoice
 * and fromVoiceInput are read before they are cleared near the end, so their reset must stay after
 * those checks.
 */
package com.nearme.note.activity.richedit

import com.nearme.note.MyApplication
import common.util.fragment.state.FragmentStateChecker

class SpeechStoppedCoroutine(
    private val type: Int?,
    private val fragment: NoteViewEditFragment,
    private val callback: NoteViewEditFragment.SpeechResultCallback,
) {
    suspend fun run() {
        if (type == 2) {
            fragment.mVoiceAttachment?.absolutePath(MyApplication.appContext)?.let {
                callback.checkVoiceAttachmentDuration(it)
            }
        }
        fragment.mRichEditor?.setSpeechState(0)
        if (type != 1) {
            // In outside-voice sessions only type 2 leaves edit mode here, while other sessions
            // always do.
            if (fragment.mViewModel.fromOutsideVoice) {
                if (type == 2) {
                    fragment.mViewModel.mCurrentUiMode.enterViewMode(fromUser = false)
                }
            } else {
                fragment.mViewModel.mCurrentUiMode.enterViewMode(fromUser = false)
            }
        } else {
            // For type 1 from voice input, or when neither the UI mode nor the fragment state is
            // editing, a paint action is posted after 200 ms instead of entering view mode
            // directly.
            if (fragment.fromVoiceInput ||
                (!fragment.mViewModel.mCurrentUiMode.isEditMode() && !FragmentStateChecker.isInEditState(fragment))
            ) {
                fragment.mRichRecyclerView?.postDelayed(
                    PaintViewPostAction(fragment, 8),
                    200L
                )
            } else {
                fragment.mViewModel.mCurrentUiMode.enterViewMode(fromUser = true)
            }
        }
        fragment.mViewModel.mVoiceType.value = 0
        // Started from outside the note: only notify completion for the external-voice type
        if (!fragment.mViewModel.fromOutsideVoice || type == 2) {
            fragment.mOnEditCompleteListener?.invoke(false)
        }
        fragment.mViewModel.fromOutsideVoice = false
        fragment.updateToolBarMenuEnable()
        fragment.fromVoiceInput = false
        fragment.mCoverDoodlePresenter?.let {
            fragment.correctingSkinView(it)
        }
    }
}
