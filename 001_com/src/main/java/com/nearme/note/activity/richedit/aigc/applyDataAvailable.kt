/*
 * Records each streamed AI text chunk in the helper's result buffer and finish flag, then forwards
 * the chunk to the callback's screen handler only after the kit start has completed.
 */
package com.nearme.note.activity.richedit.aigc

import android.util.Log
import com.oplus.note.logger.NoteLoggers

internal fun applyDataAvailable(
    helper: NoteViewEditAigcTextHelper,
    isFinished: Boolean,
    callbackImpl: NoteViewEditAigcTextHelper.AIKitRequestCallbackImpl,
    isCacheData: Boolean,
    content: String
) {
    helper.resultFinish = isFinished
    callbackImpl.helper?.isCacheData = isCacheData
    // Unfinished chunks append, and a finished cached chunk replaces the buffer, so "ab" followed
    // by cached "abc" leaves "abc"; a finished uncached chunk leaves the buffer as it is.
    if (!isFinished) {
        helper.aigcResultBuilder.append(content)
    } else if (isCacheData) {
        helper.aigcResultBuilder.setLength(0)
        helper.aigcResultBuilder.append(content)
    }
    if (!helper.isAikitStartEnd) {
        NoteLoggers.untitledInstance.log(Log.DEBUG, "NoteViewEditAigcTextHelper_AIKiT", "onDataAvailable isAikitStartEnd = false")
        return
    }
    NoteLoggers.untitledInstance.log(Log.DEBUG, "NoteViewEditAigcTextHelper_AIKiT", "onDataAvailable isAikitStartEnd = ${helper.isAikitStartEnd}")
    callbackImpl.handleUpperScreenData(content, isFinished)
}
