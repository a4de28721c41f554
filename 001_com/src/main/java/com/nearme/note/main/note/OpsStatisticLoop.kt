/*
 * Reports a user-operation statistic for each local id that resolves to a rich note.
 */
package com.nearme.note.main.note

import com.nearme.note.util.DataStatisticsHelper

internal suspend fun NoteListFragment.opsStatisticLoop(localIds: Collection<String>?, opsId: String) {
    // A null id collection reports nothing, and unresolved ids are skipped.
    localIds?.forEach { localId ->
        val noteItem = noteListViewModel.findRichNoteItem(localId)
        noteItem?.data?.richNote?.let { richNote ->
            DataStatisticsHelper.noteUserOps("NoteListFragment", opsId, richNote)
        }
    }
}
