/*
 * Maps Date columns to epoch milliseconds for Room. Null is stored as 0, and any stored value of
 * zero or less reads back as null.
 */
package com.oplus.note.repo.todo.entity;

import androidx.room.TypeConverter;

import java.util.Date;

public class DateConverters {

    @TypeConverter
    public static Long dateToTimestamp(Date date) {
        return date == null ? 0 : date.getTime();
    }

    @TypeConverter
    public static Date timestampToDate(Long timestamp) {
        return timestamp == null || timestamp <= 0 ? null : new Date(timestamp);
    }

}
