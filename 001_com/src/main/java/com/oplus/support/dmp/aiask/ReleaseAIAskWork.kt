/*
 * Resets the expand state, then empties and nulls the shared ThumbnailLoader bitmap pool and
 * cancels and nulls its work session, so a second call skips both.
 */
package com.oplus.support.dmp.aiask

import com.oplus.support.dmp.aiask.work.ThumbnailLoader

internal fun AIAskContainer.releaseAIAskWork() {
    updateExpandState(false, false)

    ThumbnailLoader.bitmapPool?.clearAll()
    ThumbnailLoader.bitmapPool = null
    ThumbnailLoader.workSession?.cancelAll()
    ThumbnailLoader.workSession = null
}
