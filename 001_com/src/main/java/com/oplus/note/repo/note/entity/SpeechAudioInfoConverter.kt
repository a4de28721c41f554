/*
 * Room type converters that write a SpeechAudioInfo as its JSON text, or an empty string for null,
 * and read strings back through ExtraInfo.create.
 */
package com.oplus.note.repo.note.entity

import androidx.room.TypeConverter

class SpeechAudioInfoConverter {
    @TypeConverter
    fun speechAudioInfoToString(extra: SpeechAudioInfo?): String {
        return extra?.toString() ?: ""
    }

    @TypeConverter
    fun stringToSpeechAudioInfo(extra: String?): ExtraInfo {
        return ExtraInfo.create(extra)
    }
}
