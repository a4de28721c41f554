/*
 * Room type converters between Date and epoch milliseconds, used by Folder's time columns.
 */
package com.oplus.note.repo.note.entity;

import androidx.annotation.Nullable;
import androidx.room.TypeConverter;

import java.util.Date;

public class DateConverters {
    @TypeConverter
    public static Long dateToTimestamp(@Nullable Date date) {
        // A null date is stored as 0 rather than SQL NULL.
        return Long.valueOf(date == null ? 0L : date.getTime());
    }

    @TypeConverter
    public static Date timestampToDate(Long timestamp) {
        // Zero or negative maps back to null. So a null date round-trips, but a real date at or
        // before the epoch is also read back as null.
        if (timestamp == null || timestamp.longValue() <= 0) {
            return null;
        }
        return new Date(timestamp.longValue());
    }
}
