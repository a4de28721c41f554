/*
 * Room converters: a RichNoteExtra is written as its toString text, or as an empty string for
 * null, and is read back through RichNoteExtra.create.
 */
package com.oplus.note.repo.note.entity

import androidx.room.TypeConverter

/**
 * @Description: 数据转换类 做room和数据实体类的转换
 */
class RichNoteExtraConverters {
    @TypeConverter
    fun richNoteExtraToString(extra: RichNoteExtra?): String {
        return extra?.toString() ?: ""
    }

    @TypeConverter
    fun stringToRichNoteExtra(extra: String?): RichNoteExtra {
        return RichNoteExtra.create(extra)
    }
}
