/*
 * Room type converters that store UUID values as text columns and read them back, with null
 * passing through both directions.
 */
package com.oplus.note.repo.todo.entity;

import android.text.TextUtils;

import androidx.room.TypeConverter;

import java.util.UUID;

public class UUIDConverters {

    @TypeConverter
    public static UUID stringToUUID(String value) {
        // Null or empty text becomes null, while malformed text makes UUID.fromString throw
        // IllegalArgumentException.
        return TextUtils.isEmpty(value) ? null : UUID.fromString(value);
    }

    @TypeConverter
    public static String UUIDToString(UUID uuid) {
        return uuid == null ? null : uuid.toString();
    }

}
