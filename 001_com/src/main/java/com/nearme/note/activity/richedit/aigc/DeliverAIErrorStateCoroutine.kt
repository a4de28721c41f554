package com.nearme.note.activity.richedit.aigc

/**
 * Error codes are deliberately ignored on this path.
 */
internal fun NoteViewEditAigcTextHelper.deliverAIErrorStateCoroutine(errorCode: Int) {
    // No handling is needed for the error code here.
}
