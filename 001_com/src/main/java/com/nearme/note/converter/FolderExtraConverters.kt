/*
 * Lets Room store a FolderExtra as its toString text, writing an empty string for null, and read
 * it back through FolderExtra.create.
 */
package com.nearme.note.converter

import androidx.room.TypeConverter
import com.nearme.note.db.extra.FolderExtra

class FolderExtraConverters {
    @TypeConverter
    fun folderExtraToString(mData: FolderExtra?): String =
        mData?.toString() ?: ""

    @TypeConverter
    fun stringToFolderExtra(s: String?): FolderExtra =
        FolderExtra.create(s)
}
