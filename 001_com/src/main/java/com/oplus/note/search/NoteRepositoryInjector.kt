package com.oplus.note.search

import android.content.Context
import com.nearme.note.model.PaintNoteRepository
import com.nearme.note.model.RichNoteRepository
import com.oplus.note.repo.note.entity.Folder
import com.oplus.note.repo.note.entity.FolderFactory
import com.oplus.note.repo.note.entity.PaintNoteSearchItem
import com.oplus.note.repo.note.entity.RichNoteWithAttachments
import com.oplus.note.utils.NoteStatusProviderUtil

/**
 * Hands the note search the notes it searches in, read from the rich-note and paint-note repositories.
 */
object NoteRepositoryInjector {

    fun getNoteRepository(): NoteSearchRepository = NoteSearchRepository
}

object NoteSearchRepository {

    /** Every note the search may show in [folder]: the keyword query with an empty keyword, which every note matches. */
    fun getSearchNoteList(context: Context?, folder: Folder): List<RichNoteWithAttachments> =
        getSearchNoteListByKeyword(context, folder, "")

    /**
     * The notes of [folder] whose text, title, attachment names or lyrics hold [keyword]: an encrypted folder gives
     * its own notes, or the recently deleted ones for the recent-delete folder; any other folder gives the notes of
     * unencrypted folders, without the recently deleted ones while that folder is encrypted (as the paint notes).
     */
    fun getSearchNoteListByKeyword(context: Context?, folder: Folder, keyword: String): List<RichNoteWithAttachments> =
        if (folder.isEncrypted()) {
            if (FolderFactory.isRecentDeleteFolder(folder)) {
                RichNoteRepository.searchRecentDeletedRichNoteSummary(keyword).orEmpty()
            } else {
                RichNoteRepository.searchNoteListSummaryFromFolderId(folder.guid, keyword)
            }
        } else if (context != null && NoteStatusProviderUtil.isRecentDeleteFolderEncryptSync(context)) {
            RichNoteRepository.searchRichNoteSummaryWithoutRecentDeleted(keyword)
        } else {
            RichNoteRepository.searchAllRichNoteSummary(keyword)
        }

    fun getSearchPaintNoteList(context: Context?, folder: Folder): List<PaintNoteSearchItem> =
        PaintNoteRepository.getSearchPaintNoteList(context, folder)
}
