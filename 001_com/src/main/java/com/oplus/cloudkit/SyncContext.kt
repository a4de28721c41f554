/*
 * Groups the transformer, a lazily created helper and factory, and a syncing flag for one sync
 * run.
 */
package com.oplus.cloudkit

import com.oplus.cloudkit.transformer.PaintNoteTransformer

class SyncContext {
    val transformer = PaintNoteTransformer()
    val lazyHelper = lazy {
        ResetSyncStatusHelper()
    }
    val lazyFactory = lazy {
        SyncDataExecutorFactory()
    }
    var isSyncing: Boolean = false
}
