/*
 * Restores the editor after speech stops. It re-enables the menus, toolbar and record controls,
 * sets undo, refreshes the voice attachment's info and duration, and resets the speech dialog
 * height. It then picks a UI mode before clearing the voice flags.
 */
package com.nearme.note.activity.richedit.webview

import com.nearme.note.MyApplication
import com.oplus.note.asr.SpeechAgentFactory
import base.common.util.fragment.FragmentStateUtils

internal class SpeechStoppedCleanup(
    private val fragment: WVNoteViewEditFragment,
    private val isCancel: Boolean,
    private val callback: WVSpeechResultCallback
) {

    suspend fun execute() {
        fragment.setMenuIsEnable(true)
        fragment.updateToolBarMenuEnable()
        fragment.setEnabledWhenSpeechRecord(true)

        // A cancelled session restores the undo state the callback saved earlier, while a
        // completed one always allows undo.
        if (isCancel) {
            fragment.undoAvailable(callback.lastUndoIsViableStatus)
        } else {
            fragment.undoAvailable(true)
        }

        fragment.mVoiceAttachment?.let { audioAtt ->
            callback.updateAudioAttachmentInfo(audioAtt)
            val path = audioAtt.absolutePath(MyApplication.getAppContext())
            callback.checkVoiceAttachmentDuration(path)
        }

        fragment.mRichEditor?.notifySpeechDialogHeight(0)

        // With agent type one, the mode switch is posted 200 ms later: view mode when not editing
        // and checkState is false, edit mode otherwise. Without agent type one, view mode is
        // entered at once unless the input came from outside voice and agent type two is absent.
        if (SpeechAgentFactory.hasAgentTypeOne()) {
            if (!fragment.mViewModel.mCurrentUiMode.isEditMode && !FragmentStateUtils.checkState(fragment)) {
                fragment.mRichRecyclerView?.postDelayed(WVFragmentViewModeAction(0, fragment), 200L)
            } else {
                fragment.mRichRecyclerView?.postDelayed(WVFragmentEditModeAction(0, fragment), 200L)
            }
        } else if (!fragment.mViewModel.fromOutsideVoice || SpeechAgentFactory.hasAgentTypeTwo()) {
            fragment.mViewModel.mCurrentUiMode.enterViewMode()
        }

        fragment.mViewModel.mVoiceType.value = 0
        if (!fragment.mViewModel.fromOutsideVoice || SpeechAgentFactory.hasAgentTypeTwo()) {
            fragment.mOnEditCompleteListener?.invoke(false)
        }
        // These flags are reset only after the checks above have read fromOutsideVoice, so moving
        // the resets earlier changes which branches run.
        fragment.mViewModel.fromOutsideVoice = false
        fragment.fromVoiceInput = false

        fragment.mCoverDoodlePresenter?.let { skin ->
            fragment.correctingSkinView(skin)
        }
    }
}
