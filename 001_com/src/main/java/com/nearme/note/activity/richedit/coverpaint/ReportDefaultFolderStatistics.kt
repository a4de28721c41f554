/*
 * Sends a create-system-notes statistics event with the folder type and current note count when
 * the note's folder is a default folder.
 */
package com.nearme.note.activity.richedit.coverpaint

import com.nearme.note.model.RichNoteRepository
import com.nearme.note.util.FolderStatisticUtils
import com.nearme.note.util.StatisticsUtils
import com.oplus.note.repo.note.entity.RichNoteWithAttachments

internal fun RichNoteWithAttachments.reportDefaultFolderStatistics() {
    // Notes in any other folder send no event.
    if (FolderStatisticUtils.isDefaultFolder(richNote.folderGuid)) {
        StatisticsUtils.setEventCreateSystemNotes(
            FolderStatisticUtils.getFolderType(richNote.folderGuid), RichNoteRepository.getCurrentFolderNotesCount(richNote.folderGuid)
            , ""
        )
    }
}
