package com.nearme.note.converter;

import androidx.room.TypeConverter;

import com.oplus.note.repo.todo.entity.ToDo;

public class StatusEnumConverters {

    @TypeConverter
    public static int enumToInt(ToDo.StatusEnum se) {
        if (null == se) {
            return ToDo.StatusEnum.INVALID.ordinal();
        }
        return se.ordinal();
    }

    @TypeConverter
    public static ToDo.StatusEnum intToEnum(int value) {
        return ToDo.StatusEnum.values()[value];
    }
}
