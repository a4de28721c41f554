/*
 * Room converter pair that stores a NoteExtra as its toString text, null as an empty string, and
 * rebuilds it through NoteExtra.create.
 */
package com.nearme.note.converter

import androidx.room.TypeConverter
import com.nearme.note.db.extra.NoteExtra

/**
 * @Des : (class NoteExtra, String)转化器
 */
class NoteExtraConverters {
    @TypeConverter
    fun noteExtraToString(noteExtra: NoteExtra?): String {
        return noteExtra?.toString() ?: ""
    }

    @TypeConverter
    fun stringToNoteExtra(extra: String?): NoteExtra = NoteExtra.create(extra)
}
