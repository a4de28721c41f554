package com.oplus.cloudkit

import java.util.concurrent.atomic.AtomicInteger

/**
 * Building this also builds a RichNoteMerger whose instance is not kept.
 */
internal class FolderSyncState {
    init {
        RichNoteMerger()
    }
    /** Calls of RichNoteMerger.waitForCache still to come before the queued callbacks run. */
    internal val retryCount = AtomicInteger(2)
    internal val pendingItems = ArrayList<(() -> Unit)?>()
}
