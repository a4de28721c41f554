/*
 * Finishes a kit generation when loading stops: it stores plain and HTML renderings of the
 * buffered result, moves the helper to idle or finish, logs the result length and shows the record
 * view again.
 */
package com.nearme.note.activity.richedit.aigc

import android.util.Log
import com.oplus.note.aigc.model.AIGCState
import com.oplus.note.logger.NoteLoggers

internal fun handleKitStopLoading(
    helper: NoteViewEditAigcTextHelper,
    manualStop: Boolean,
    callbackImpl: NoteViewEditAigcTextHelper.AIKitRequestCallbackImpl
) {
    val replaceResultContent = helper.processResultContent(helper.aigcResultBuilder.toString(), true)
    // The result counts as empty when either the raw buffer or its processed form is empty, so
    // text that processing strips entirely is empty too.
    val isEmptyContent = helper.aigcResultBuilder.isEmpty() || replaceResultContent.isEmpty()
    NoteLoggers.untitledInstance.log(Log.DEBUG, "NoteViewEditAigcTextHelper", "onKitStopLoading, result:${replaceResultContent.length},emptyContent=${isEmptyContent.toString().length}, resultFinish= ${helper.resultFinish}")
    helper.lastPlainTextResult = replaceResultContent
    helper.lastHtmlTextResult = helper.processResultContent(helper.aigcResultBuilder.toString(), false)
    if (isEmptyContent) {
        // With nothing produced, the helper returns to idle, the fragment deletes the rewrite and
        // the write count resets.
        helper.transitionToForAikit(AIGCState.STATE_IDLE)
        helper.fragment.handleAigcRewriteDelete()
        helper.resetWriteCount()
    } else {
        NoteLoggers.untitledInstance.log(Log.DEBUG, "NoteViewEditAigcTextHelper", "onStopResult manualStop:$manualStop")
        helper.transitionToForAikit(AIGCState.STATE_FINISH, manualStop)
    }
    helper.uploadAIKitLog("AIKit_50020203_onKitStopLoading", helper.lastPlainTextResult?.length ?: 0, null)
    callbackImpl.updateRecordVisibility(true)
}
