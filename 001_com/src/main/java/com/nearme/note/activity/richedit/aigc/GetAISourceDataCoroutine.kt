/*
 * Fetches a kit's original text into originText, logging an IllegalStateException instead of
 * letting it propagate.
 */
package com.nearme.note.activity.richedit.aigc

import com.oplus.note.logger.NoteLoggers
import java.util.concurrent.CountDownLatch

internal suspend fun NoteViewEditAigcTextHelper.getAISourceDataCoroutine(kitName: String, latch: CountDownLatch) {
    try {
        originText = getAIkitOriginText(kitName)
    } catch (e: IllegalStateException) {
        NoteLoggers.logger.error("NoteViewEditAigcTextHelper_AIKiT", "getAIkitOriginText error " + e.message)
    } finally {
        // Counted down in finally, so a waiter is released even when the fetch fails.
        latch.countDown()
    }
}
