/*
 * Runs when a rewrite result arrives and moves the helper to its final state. It does nothing when
 * the shared note state is already idle. Otherwise an empty result returns the helper to idle,
 * deletes the rewrite area and resets the write count, while real content moves it to finish.
 */
package com.nearme.note.activity.richedit.aigc

import android.util.Log
import com.oplus.note.aigc.model.AIGCState
import com.oplus.note.aigc.model.AigcResult
import com.oplus.note.logger.NoteLoggers

class AigcEmptyResultHandler(
    @JvmField val helper: NoteViewEditAigcTextHelper,
    @JvmField val result: AigcResult
) : Function0<Unit> {

    override fun invoke() {
        val idleState = AIGCState.STATE_IDLE
        if (helper.fragment.sharedViewModel.currentNoteAigcState == idleState) {
            return
        }
        // lastPlainTextResult is expected to be set before this runs; a null value counts as empty
        // even when result.content is not.
        val lastPlainText = helper.lastPlainTextResult
        // empty when the result content or the processed plain text is empty
        val emptyContent = result.content.isEmpty() || lastPlainText.isNullOrEmpty()
        NoteLoggers.untitledLogger.log(Log.DEBUG, "NoteViewEditAigcTextHelper", "startRewriteInternal onResult emptyContent=$emptyContent")
        if (emptyContent) {
            helper.transitionTo(idleState)
            helper.fragment.handleAigcRewriteDelete()
            helper.resetWriteCount()
        } else {
            helper.transitionTo(AIGCState.STATE_FINISH)
        }
    }
}
