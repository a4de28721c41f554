/*
 * Applies an AIGC state change in the note editor. A finish that follows execution may switch the
 * rich tool to the AIGC tool and increments writeCount. The new state is then stored and passed to
 * the fragment's UI update along with a manual-stop callback.
 */
package com.nearme.note.activity.richedit.aigc

import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment
import com.oplus.note.aigc.model.AIGCState
import com.oplus.note.logger.NoteLoggers

internal class TransitionToAction(
    private val newState: AIGCState,
    private val helper: NoteViewEditAigcTextHelper,
    private val manualStop: Boolean,
    private val isAiKit: Boolean,
    private val stateExecuting: (Boolean) -> Unit,
) {
    operator fun invoke() {
        if (newState == AIGCState.STATE_FINISH) {
            // A finish from any other state skips the tool switch but still increments writeCount.
            if (helper.fragment.sharedViewModel.currentNoteAigcState == AIGCState.STATE_EXECUTING) {
                // Failures while switching are only logged, so the state is still stored and the
                // UI is still updated.
                try {
                    if (!manualStop) {
                        if (!isAiKit) {
                            helper.switchRichToolToAigcTool(helper.fragment)
                        }
                    }
                } catch (e: Throwable) {
                    NoteLoggers.untitledLogger.error("NoteViewEditAigcTextHelper", "transitionTo error: ${helper.fragment.sharedViewModel.currentNoteAigcState}, ${e.message}")
                }
            }
            helper.writeCount += 1
        }
        helper.fragment.sharedViewModel.currentNoteAigcState = newState
        NoteLoggers.untitledLogger.d("NoteViewEditAigcTextHelper", "transitionTo $newState")
        val fragment: WVNoteViewEditFragment = helper.fragment
        fragment.updateUIWhenAigcStateChanged(newState, manualStop, isAiKit, stateExecuting, AigcManualStopCallback(manualStop, isAiKit, helper))
    }
}
