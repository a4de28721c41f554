package com.nearme.note.model;

import com.oplus.note.repo.todo.entity.ToDo;

import kotlin.jvm.functions.Function2;

public final class ToDoSortFunction implements Function2 {

    @Override
    public final Object invoke(Object first, Object second) {
        return ToDoSortUtils.compareToDos((ToDo) first, (ToDo) second);
    }
}
