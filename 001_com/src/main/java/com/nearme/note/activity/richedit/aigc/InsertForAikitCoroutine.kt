/*
 * Wraps the check result, callback, kit name, HTML, this helper and the latch in an
 * AigcRewriteContinuation, and runs it on whatever insertForAikit passes to its callback.
 */
package com.nearme.note.activity.richedit.aigc

import java.util.concurrent.CountDownLatch

internal fun NoteViewEditAigcTextHelper.insertForAikitCoroutine(checkResult: Pair<Boolean, Int>, impl: NoteViewEditAigcTextHelper.AIKitRequestCallbackImpl, kitName: String, html: String, latch: CountDownLatch) {
    val continuation = AigcRewriteContinuation(
        checkResult,
        impl,
        kitName,
        html,
        this,
        latch
    )
    insertForAikit { continuation.invoke(it) }
}
