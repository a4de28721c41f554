/*
 * Suspends the calling coroutine for a fixed 100 milliseconds when invoked.
 */
package com.nearme.note.newpaint

import kotlinx.coroutines.CoroutineScope

internal class NewPaintScrollDelayAction {
    suspend operator fun invoke(coroutineScope: CoroutineScope) {
        kotlinx.coroutines.delay(100L)
    }
}
