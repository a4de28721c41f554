/*
 * Room query row that pairs a folder id with its summed note count.
 */
package com.oplus.note.repo.note.entity

import androidx.room.ColumnInfo

data class RichNoteCount(
    @ColumnInfo(name = "folder_id")
    val folderGuid: String,

    @ColumnInfo(name = "sum")
    val noteCount: Int,
)
