/*
 * Room type converter that writes metadata as its toString text, or an empty string for null, and
 * reads text back through AttachmentFileMetaData.create.
 */
package com.oplus.note.repo.note.entity

import androidx.room.TypeConverter

class AttachmentFileMetaDataConverter {

    @TypeConverter
    fun attachmentFileMetaDataToString(extra: AttachmentFileMetaData?): String {
        return extra?.toString() ?: ""
    }

    @TypeConverter
    fun stringToAttachmentFileMetaData(extra: String?): AttachmentFileMetaData {
        return AttachmentFileMetaData.create(extra)
    }
}
