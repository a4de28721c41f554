/*
 * Saves the handwriting paint, then saves the note's title and item list through the view model,
 * and resets each item only when that save reports success.
 */
package com.nearme.note.paint

import com.oplus.note.logger.NoteLoggers
import kotlinx.coroutines.CoroutineScope

class SavePaintAndPaintNoteAction(
    private val fragment: HandPaintNoteFragment,
    private val triggerSync: Boolean
) {
    suspend fun run(scope: CoroutineScope) {
        // A failed paint save is only logged, so the note data below is still saved.
        runCatching {
            fragment.paintSaver.save(scope, fragment.adapter?.editItem, false)
        }.onFailure { e ->
            NoteLoggers.untitledLogger.error("HandPaintNoteFragment", "savePaintAndPaintNote: paint save failed: " + e.message)
        }
        val title = fragment.toolbarManager?.getTitle() ?: ""
        val dataList = fragment.adapter?.dataList?.toList() ?: return
        if (fragment.viewModel.save(title, dataList, fragment.twoPane, triggerSync)) {
            dataList.forEach { it.reset() }
        }
    }
}
