/*
 * Handles a stopped AIGC result. It stores two processed forms of the content and hides the
 * loading snackbar through a callback that receives the result and an emptiness flag. It then
 * closes the stop-confirm dialog, clears isRetry and uploads a log carrying the plain length.
 */
package com.nearme.note.activity.richedit.aigc

import com.oplus.note.aigc.model.AigcResult
import com.oplus.note.logger.NoteLoggers

internal fun NoteViewEditAigcTextHelper.onStopResultCoroutine(result: AigcResult) {
    val plainText = processResultContent(result.content, true)
    // Content whose processed plain form is empty counts as empty, even if the raw content is not.
    val emptyContent = result.content.isEmpty() || plainText.isEmpty()
    NoteLoggers.logger.d(
        "NoteViewEditAigcTextHelper",
        "startRewriteInternal onStopResult, result:${plainText.length},emptyContent=$emptyContent," +
            " resultFinish= $resultFinish"
    )
    lastPlainTextResult = plainText
    lastHtmlTextResult = processResultContent(result.content, false)
    hideLoadingSnackBar(
        false,
        HideLoadingSnackBarCallback(
            this,
            result,
            emptyContent
        )
    )
    hideStopConfirmDialog()
    isRetry = false
    uploadLog(plainText.length, null)
    // For a snackbar-started request, a non-null mVoicePictureAttachment has its record shown
    // again.
    if (formSnackBar) {
        val t2iAttachment = fragment.mVoicePictureAttachment
        if (t2iAttachment != null) {
            fragment.setRecordVisible(t2iAttachment.attachmentId, true)
        }
    }
}
