/*
 * Room converters between Date and epoch milliseconds; a null Date is stored as 0, and 0 or any
 * negative value reads back as null.
 */
package com.nearme.note.converter;

import androidx.room.TypeConverter;

import java.util.Date;

public class DateConverters {

    @TypeConverter
    public static Date timestampToDate(Long timestamp) {
        return (null == timestamp || timestamp <= 0) ? null : new Date(timestamp);
    }

    @TypeConverter
    public static Long dateToTimestamp(Date date) {
        return null == date ? 0 : date.getTime();
    }

}
