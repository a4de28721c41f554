/*
 * Keeps the inputs of one search and, when run, searches them with the default service only,
 * passing the result to the callback.
 */
package com.oplus.note.search

import com.oplus.note.repo.note.entity.Folder
import com.oplus.note.repo.note.entity.PaintNoteSearchItem
import com.oplus.note.repo.note.entity.RichNoteWithAttachments

class SearchLocalTask(
        private val callback: (NoteSearchResult) -> Unit,
        private val keyword: String,
        private val currentFolder: Folder,
        private val searchList: List<RichNoteWithAttachments>,
        private val paintSearchList: List<PaintNoteSearchItem>
) {
    suspend fun run() {
        // With no default searcher registered, or a null result from it, searchByLocal gives an
        // empty NoteSearchResult, so the callback still gets one.
        val result = NoteSearchManager.searchByLocal(keyword, currentFolder, searchList, paintSearchList)
        callback.invoke(result)
    }

}
