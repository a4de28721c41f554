/*
 * Closes an AIGC run when its result stops. After a failure it resets to idle; otherwise it moves
 * to finish with a manual-stop flag.
 */
package com.nearme.note.activity.richedit.aigc

import android.util.Log
import com.oplus.note.aigc.model.AIGCState
import com.oplus.note.aigc.model.AigcResult
import com.oplus.note.logger.NoteLoggers

/**
 * Finishes or resets the AIGC state once a result stops.
 */
class HideLoadingSnackBarCallback(
    val helper: NoteViewEditAigcTextHelper,
    val result: AigcResult,
    val failed: Boolean
) : () -> Unit {

    override fun invoke() {
        val helper = this.helper
        if (failed) {
            helper.transitionTo(AIGCState.STATE_IDLE)
            helper.fragment.handleAigcRewriteDelete()
            helper.resetWriteCount()
        } else {
            // True when the result never finished; otherwise true only if the rewrite manager
            // exists and reports stopFromNote.
            val manualStop = if (helper.resultFinish) {
                helper.aigcRewriteManager?.stopFromNote == true
            } else {
                true
            }
            NoteLoggers.basic.log(Log.DEBUG, "NoteViewEditAigcTextHelper", "onStopResult manualStop:" + manualStop)
            helper.transitionTo(AIGCState.STATE_FINISH, manualStop)
        }
        // Checked after either branch, so the special snackbar can follow a failure or a finish
        // alike.
        if (result.index == 110001) {
            helper.showSpecialSnackBar()
        }
    }
}
