/*
 * Reacts to an error from an AIGC rewrite request by branching on the error code. Two groups of
 * codes only stop the callback with the partial result. Every other code keeps the partial content
 * on the helper as plain and HTML text, moves the shared AIGC state to idle or finish, then closes
 * the dialog and snackbar, records the error and uploads a log.
 */
package com.nearme.note.activity.richedit.aigc

import android.util.Log
import com.oplus.note.aigc.model.AIGCState
import com.oplus.note.aigc.model.AigcResult
import com.oplus.note.logger.NoteLoggers

internal fun handleAigcError(
    code: Int,
    msg: String,
    result: AigcResult,
    callback: NoteViewEditAigcTextHelper.AIGCRequestCallbackImpl,
    helper: NoteViewEditAigcTextHelper
) {
    NoteLoggers.untitledLogger.log(Log.DEBUG, "NoteViewEditAigcTextHelper", "startRewriteInternal onError, code:$code, msg:$msg")
    // Code 110001 is copied into result.index and passed to onStopResult without touching any
    // helper state.
    if (code == 110001) {
        result.index = code
        callback.onStopResult(result)
        return
    }
    // These codes run handleErrorCode before the stop callback; the remaining codes never call the
    // callback here.
    if (code == 77777 || code == 110000) {
        helper.handleErrorCode(code)
        callback.onStopResult(result)
    } else {
        helper.resultFinish = true
        if (code == 100011) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "NoteViewEditAigcTextHelper", "startRewriteInternal onError, other scene stop")
        }
        // The builder is cleared before appending, so it holds only this error's content and not
        // the streamed text.
        helper.aigcResultBuilder.setLength(0)
        helper.aigcResultBuilder.append(result.content)
        val resultPlainText = helper.processResultContent(result.content, onlyPlainText = true)
        helper.lastPlainTextResult = resultPlainText
        helper.lastHtmlTextResult = helper.processResultContent(result.content, onlyPlainText = false)
        // The argument is true only for code -111114.
        helper.statisticRetryClickIfNeed(code == -111114)
        helper.lastErrorInfo = StringBuilder().apply {
            append(code)
            append(" ")
            append(msg)
        }.toString()
        // The result counts as empty if either the raw content or its plain-text form is empty.
        val isResultEmpty = result.content.isEmpty() || resultPlainText.isEmpty()
        NoteLoggers.untitledLogger.log(Log.DEBUG, "NoteViewEditAigcTextHelper", "startRewriteInternal onError, result.content=${result.content.length},resultPlainText=${resultPlainText.length}, fragment.sharedViewModel.currentNoteAigcState:${helper.fragment.sharedViewModel.currentNoteAigcState}")
        // If the state is not idle, empty output goes back to idle, deletes the rewrite and
        // reports an abnormal interruption, while non-empty output is kept as a finished result.
        // If the state is already idle, the rewrite is deleted with no state change.
        if (helper.fragment.sharedViewModel.currentNoteAigcState != AIGCState.STATE_IDLE) {
            if (isResultEmpty) {
                helper.transitionTo(AIGCState.STATE_IDLE)
                helper.fragment.handleAigcRewriteDelete()
                helper.resetWriteCount()
                helper.eventAiPanelFunctionEnd("0", "abnormal_interruption", helper.lastErrorInfo)
            } else {
                helper.transitionTo(AIGCState.STATE_FINISH)
            }
        } else {
            helper.fragment.handleAigcRewriteDelete()
            helper.resetWriteCount()
        }
        helper.hideStopConfirmDialog()
        helper.hideLoadingSnackBar(true)
        helper.handleErrorCode(code)
        helper.isRetry = false
        helper.uploadLog(resultPlainText.length, code)
        // When formSnackBar is set, this shows again the voice picture's record that
        // handleAigcStart hid.
        if (helper.formSnackBar) {
            val picture = helper.fragment.mVoicePictureAttachment
            if (picture != null) {
                helper.fragment.setRecordVisible(picture.attachmentId, true)
            }
        }
    }
}
