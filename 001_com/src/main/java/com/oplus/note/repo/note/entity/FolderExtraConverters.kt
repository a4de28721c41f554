/*
 * Room converters for FolderExtra columns. A null object is written as an empty string, and an
 * empty string reads back as a default FolderExtra.
 */
package com.oplus.note.repo.note.entity

import androidx.room.TypeConverter

class FolderExtraConverters {
    @TypeConverter
    fun folderExtraToString(folderExtra: FolderExtra?): String {
        return folderExtra?.toString() ?: ""
    }

    @TypeConverter
    fun stringToFolderExtra(extra: String?): FolderExtra? {
        return FolderExtra.create(extra)
    }
}
