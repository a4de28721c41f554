/*
 * Asks the helper to delete the kit content, with a callback bound to this helper and callback
 * object.
 */
package com.nearme.note.activity.richedit.aigc

internal fun resetInterfaceState(
    helper: NoteViewEditAigcTextHelper,
    callbackImpl: NoteViewEditAigcTextHelper.AIKitRequestCallbackImpl
) {
    helper.deleteForAikit(
        DeleteForAikitCallback(
            helper = helper,
            callbackImpl = callbackImpl
        )
    )
}
