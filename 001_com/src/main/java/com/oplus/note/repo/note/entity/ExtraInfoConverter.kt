/*
 * Room converters for ExtraInfo columns. A null object is stored as an empty string, which reads
 * back as a default ExtraInfo rather than null.
 */
package com.oplus.note.repo.note.entity

import androidx.room.TypeConverter

class ExtraInfoConverter {
    @TypeConverter
    fun extraInfoToString(extra: ExtraInfo?): String {
        return extra?.toString() ?: ""
    }

    @TypeConverter
    fun stringToExtraInfo(extra: String?): ExtraInfo? {
        return ExtraInfo.create(extra)
    }
}
