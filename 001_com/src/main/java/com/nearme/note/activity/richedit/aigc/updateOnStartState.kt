/*
 * Prepares a new kit run: it clears the finish flag and result buffer, moves the helper to
 * executing with a start callback, hides the record view and clears the previous HTML result.
 */
package com.nearme.note.activity.richedit.aigc

import android.util.Log
import com.oplus.note.aigc.model.AIGCState
import com.oplus.note.logger.NoteLoggers

internal fun updateOnStartState(
    helper: NoteViewEditAigcTextHelper,
    callbackImpl: NoteViewEditAigcTextHelper.AIKitRequestCallbackImpl
) {
    NoteLoggers.untitledInstance.log(Log.DEBUG, "NoteViewEditAigcTextHelper_AIKiT", "updateOnStartState onStart")
    helper.resultFinish = false
    helper.aigcResultBuilder.setLength(0)
    val onStart = AikitStartCallback(helper, callbackImpl)
    helper.transitionToForAikit(AIGCState.STATE_EXECUTING, cb = { onStart.invoke(it) })
    callbackImpl.updateRecordVisibility(false)
    callbackImpl.previousHtmlResult = ""
}
