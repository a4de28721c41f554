/*
 * Starts the helper's replace for the kit and wraps the kit name, HTML and latch in a continuation
 * that receives the value passed to the replace callback.
 */
package com.nearme.note.activity.richedit.aigc

import java.util.concurrent.CountDownLatch

internal fun replaceResultDataCallback(
    helper: NoteViewEditAigcTextHelper,
    callbackImpl: NoteViewEditAigcTextHelper.AIKitRequestCallbackImpl,
    kitName: String,
    html: String,
    latch: CountDownLatch
) {
    val continuation = AigcRequestContinuation(
        callbackImpl,
        kitName,
        html,
        helper,
        latch
    )
    helper.replaceForAikit { continuation.invoke(it) }
}
