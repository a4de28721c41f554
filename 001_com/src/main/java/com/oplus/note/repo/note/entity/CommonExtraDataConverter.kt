/*
 * A Room converter that stores CommonExtra as its toString text and rebuilds it through create,
 * which turns a null or empty column into a default instance.
 */
package com.oplus.note.repo.note.entity

import androidx.room.TypeConverter

class CommonExtraDataConverter {
    @TypeConverter
    fun commonDataToString(extra: CommonExtra?): String {
        return extra?.toString().orEmpty()
    }

    @TypeConverter
    fun stringCommonExtraToData(extra: String?): CommonExtra {
        return CommonExtra.create(extra)
    }
}
