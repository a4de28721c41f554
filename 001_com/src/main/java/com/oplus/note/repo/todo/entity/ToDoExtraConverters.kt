package com.oplus.note.repo.todo.entity

import androidx.room.TypeConverter
import com.oplus.note.repo.todo.ToDoExtra

class ToDoExtraConverters {

    @TypeConverter
    fun stringToToDoExtra(value: String?): ToDoExtra? {
        return ToDoExtra.create(value)
    }

    // A null extra is written as the text "null".
    @TypeConverter
    fun toDoExtraToString(extra: ToDoExtra?): String {
        return extra.toString()
    }
}
