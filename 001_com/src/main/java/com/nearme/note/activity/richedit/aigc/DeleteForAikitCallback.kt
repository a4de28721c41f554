package com.nearme.note.activity.richedit.aigc

/**
 * Runs once deleteForAikit has switched back to the rich-text toolbar: removes the rewrite block
 * and clears what the kit callback kept of the finished request.
 */
class DeleteForAikitCallback(
    val helper: NoteViewEditAigcTextHelper,
    val callbackImpl: NoteViewEditAigcTextHelper.AIKitRequestCallbackImpl
) : () -> Unit {
    override fun invoke() {
        helper.fragment.handleAigcRewriteDelete()
        helper.aigcResultBuilder.setLength(0)
        callbackImpl.previousHtmlResult = ""
        callbackImpl.currentText = ""
        callbackImpl.finished = true
        callbackImpl.updateRecordVisibility(true)
        helper.formSnackBar = false
    }
}
