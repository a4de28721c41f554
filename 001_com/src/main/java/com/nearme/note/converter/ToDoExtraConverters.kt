package com.nearme.note.converter

import com.oplus.note.todo.repository.ToDoExtra

class ToDoExtraConverters {

    fun stringToToDoExtra(value: String?): ToDoExtra? {
        return ToDoExtra.create(value)
    }

    // A null extra is written as the text "null".
    fun toDoExtraToString(extra: ToDoExtra?): String {
        return extra.toString()
    }
}
