/*
 * Deletes a note's attachments on the IO dispatcher and, if any rows went, their search data;
 * returns the delete count.
 */
package com.nearme.note.model

import com.nearme.note.util.NoteSearchManagerWrapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun deleteAttachments(guid: String): Int = withContext(Dispatchers.IO) {
    // Ids are gathered before the delete; an unknown guid leaves the set empty.
    val deletedAttachments = mutableSetOf<String>()
    RichNoteRepository.dao.getByLocalId(guid)
        ?.attachments?.forEach { attachment ->
            deletedAttachments.add(attachment.attachmentId)
        }
    // 删除附带数据
    val deleteResult = RichNoteRepository.dao.deleteAttachments(guid)
    if (deleteResult > 0) {
        // 删除搜索数据
        NoteSearchManagerWrapper.deleteDmpDataByIds(deletedAttachments)
    }
    deleteResult
}
