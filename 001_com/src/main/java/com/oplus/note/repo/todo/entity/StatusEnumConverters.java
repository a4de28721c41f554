package com.oplus.note.repo.todo.entity;

import androidx.room.TypeConverter;

public class StatusEnumConverters {

    @TypeConverter
    public static int enumToInt(ToDo.StatusEnum statusEnum) {
        // Stored as the ordinal, so reordering or inserting StatusEnum constants changes the
        // meaning of rows already saved; new constants must go at the end.
        return statusEnum == null ? ToDo.StatusEnum.INVALID.ordinal() : statusEnum.ordinal();
    }

    @TypeConverter
    public static ToDo.StatusEnum intToEnum(int ordinal) {
        // An ordinal outside the enum range throws ArrayIndexOutOfBoundsException.
        return ToDo.StatusEnum.values()[ordinal];
    }

}
