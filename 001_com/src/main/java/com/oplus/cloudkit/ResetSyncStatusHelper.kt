package com.oplus.cloudkit

import com.oplus.cloud.sync.paintnote.PaintNoteConditionJudgeStrategy
import com.oplus.cloud.sync.paintnote.PaintNoteConflictStrategy
import com.oplus.cloud.sync.paintnote.PaintNoteNewStrategy
import com.oplus.cloud.sync.paintnote.PaintNoteSameContentStrategy
import com.oplus.cloud.sync.paintnote.PaintNoteStrategy
import com.oplus.cloud.sync.paintnote.PaintNoteUpdateStrategy

/**
 * Merge strategies for a recovered paint note, tried in order until one handles it: condition
 * judgement, new, same content, conflict, then update.
 */
class ResetSyncStatusHelper : ArrayList<PaintNoteStrategy>(
    listOf(
        PaintNoteConditionJudgeStrategy(),
        PaintNoteNewStrategy(),
        PaintNoteSameContentStrategy(),
        PaintNoteConflictStrategy(),
        PaintNoteUpdateStrategy()
    )
)
