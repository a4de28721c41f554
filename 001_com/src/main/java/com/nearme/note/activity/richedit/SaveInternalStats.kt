/*
 * Reports a create-notes statistic only for notes in a default folder, carrying that folder's type
 * and its current note count; notes in other folders report nothing.
 */
package com.nearme.note.activity.richedit

import com.nearme.note.model.RichNoteRepository
import com.nearme.note.util.FolderStatisticUtils
import com.nearme.note.util.StatisticsUtils
import com.oplus.note.repo.note.entity.RichNoteWithAttachments

fun NoteViewRichEditViewModel.saveInternalStats(attachments: RichNoteWithAttachments) {
    //统计相关
    if (FolderStatisticUtils.isDefaultFolder(attachments.richNote.folderGuid)) {
        val folderType = FolderStatisticUtils.getFolderType(attachments.richNote.folderGuid)
        val count = RichNoteRepository.getCurrentFolderNotesCount(attachments.richNote.folderGuid)
        StatisticsUtils.setEventCreateSystemNotes(folderType, count, "")
    }
}
