/*
 * Accumulates streamed AIGC chunks in the helper's builder and renders the cleaned text.
 * callback.requestTag holds the last rendered content, so only new text reaches the fragment.
 */
package com.nearme.note.activity.richedit.aigc

import android.util.Log
import com.oplus.note.aigc.model.AigcResult
import com.oplus.note.logger.NoteLoggers

internal fun handleAigcResult(
    result: AigcResult,
    helper: NoteViewEditAigcTextHelper,
    callback: NoteViewEditAigcTextHelper.AIGCRequestCallbackImpl
) {
    // Non-final chunks are appended. The final result's content is not appended; it only marks the
    // stream finished.
    if (!result.isFinish) {
        helper.aigcResultBuilder.append(result.content)
    } else {
        helper.resultFinish = true
    }
    val currentResult = helper.aigcResultBuilder.toString()
    val validContent = helper.processResultContent(currentResult, onlyPlainText = false, isFinal = result.isFinish)
    // Unfinished results already contained in the previously rendered content are skipped
    if (result.isFinish || !callback.requestTag.contains(validContent)) {
        // This strips the previously rendered text, e.g. requestTag "Hello" and validContent
        // "Hello world" give " world".
        val newContent = validContent.replace(callback.requestTag, "")
        helper.fragment.handleAIGCRewriteResult(newContent, result.isFinish, isAiKit = false, isCacheData = false,
            onRenderFinish = AigcRenderFinishCallback(helper, result))
        // The full text is stored so that the next chunk's check and strip compare against it.
        callback.requestTag = validContent
        helper.isRetry = false
    } else {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "NoteViewEditAigcTextHelper", "onResult: current is subset of previous results")
    }
}
