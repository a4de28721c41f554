/*
 * Room converter that stores PaintNoteExtra as its toString text and rebuilds it through create.
 */
package com.oplus.note.repo.note.entity

import androidx.room.TypeConverter

internal class PaintNoteExtraConverter {

    @TypeConverter
    fun paintNoteExtraToString(extra: PaintNoteExtra?): String = extra?.toString() ?: ""

    @TypeConverter
    fun stringToPaintNoteExtra(extra: String?): PaintNoteExtra = PaintNoteExtra.create(extra)
}
