/*
 * Waits 50 ms, then runs the block on the main dispatcher and suspends until it finishes.
 */
package com.valberen.vfxsdk.doodleengine.galnolia.impl

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

internal suspend fun runAuthBlockAfterDelay(block: () -> Unit) {
    delay(50)
    withContext(Dispatchers.Main) {
        block.invoke()
    }
}
