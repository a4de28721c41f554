/*
 * Room converters that store a Boolean as 1 or 0, with null stored as 0; on reading only 1 is
 * true, so 2 reads back as false.
 */
package com.nearme.note.converter;

import androidx.room.TypeConverter;

public class BooleanConverters {

    @TypeConverter
    public static int booleanToInt(Boolean value) {
        if (value == null) {
            return 0;
        } else {
            return value ? 1 : 0;
        }
    }

    @TypeConverter
    public static Boolean intToBoolean(int value) {
        return value == 1;
    }
}
