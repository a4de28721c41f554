package com.oplus.note.repo.todo.entity

import com.oplus.note.repo.todo.ToDoExtra

class ToDoExtraConverters {

    fun stringToToDoExtra(value: String?): ToDoExtra? {
        return ToDoExtra.create(value)
    }

    // A null extra is written as the text "null".
    fun toDoExtraToString(extra: ToDoExtra?): String {
        return extra.toString()
    }
}
