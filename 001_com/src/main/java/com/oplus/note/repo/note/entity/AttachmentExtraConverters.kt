/*
 * Lets Room store AttachmentExtra as text: toString serializes it, a null value becomes "[]", and
 * create parses stored strings back.
 */
package com.oplus.note.repo.note.entity

import androidx.room.TypeConverter

/**
 * Converter of AttachmentExtra.
 *
 */
class AttachmentExtraConverters {

    @TypeConverter
    fun attachmentExtraToString(generalExtra: AttachmentExtra?): String {
        return generalExtra?.toString() ?: "[]"
    }

    @TypeConverter
    fun stringToAttachmentExtra(generalExtraString: String?): AttachmentExtra {
        return AttachmentExtra.create(generalExtraString)
    }
}
