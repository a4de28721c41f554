package com.oplus.cloudkit

import com.oplus.cloud.sync.paintnote.PaintNoteDeleteConflictStrategy
import com.oplus.cloud.sync.paintnote.PaintNoteDeleteStrategy
import com.oplus.cloud.sync.paintnote.PaintNoteStrategy

/**
 * Strategies for a paint note deleted in the cloud, tried in order: the plain delete, then the
 * delete conflict.
 */
class SyncDataExecutorFactory : ArrayList<PaintNoteStrategy>(
    listOf(
        PaintNoteDeleteStrategy(),
        PaintNoteDeleteConflictStrategy()
    )
)
