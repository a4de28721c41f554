package com.oplus.note.repo.note.entity

import androidx.room.ColumnInfo
import androidx.room.Embedded

/**
 * A rich note with its attachments and the name of its notebook, as the search index reads them.
 */
data class RichNoteAttachmentsWithFolderName(
    @ColumnInfo(name = "name")
    var folderName: String,
    @Embedded
    val richNoteWithAttachments: RichNoteWithAttachments
)
