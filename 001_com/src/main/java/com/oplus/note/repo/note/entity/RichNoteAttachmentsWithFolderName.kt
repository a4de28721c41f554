package com.oplus.note.repo.note.entity

import androidx.room.ColumnInfo
import androidx.room.Embedded

/** A note with its attachments and the name of its notebook (RichNoteDao.findAllRichNoteAttachmentsWithFolderName). */
data class RichNoteAttachmentsWithFolderName(
    @ColumnInfo(name = "name")
    val folderName: String?,
    @Embedded
    val richNoteWithAttachments: RichNoteWithAttachments,
)
