/*
 * Lets Room store a RichNoteExtra as its toString text, writing an empty string for null, and read
 * it back through RichNoteExtra.create.
 */
package com.nearme.note.converter

import androidx.room.TypeConverter
import com.nearme.note.db.extra.RichNoteExtra

class RichNoteExtraConverters {
    @TypeConverter
    fun richNoteExtraToString(mData: RichNoteExtra?): String =
        mData?.toString() ?: ""

    @TypeConverter
    fun stringToRichNoteExtra(s: String?): RichNoteExtra =
        RichNoteExtra.create(s)
}
