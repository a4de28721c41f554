/*
 * Stores a Boolean column for Room as 1 or 0. Null becomes 0, and only the integer 1 reads back as
 * true.
 */
package com.oplus.note.repo.todo.entity;

import androidx.room.TypeConverter;

public class BooleanConverters {

    @TypeConverter
    public static int booleanToInt(Boolean bool) {
        return bool == null ? 0 : (bool ? 1 : 0);
    }

    @TypeConverter
    public static Boolean intToBoolean(int i) {
        return i == 1;
    }

}
