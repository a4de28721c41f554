package com.nearme.note.model;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class ToDoDao_Impl$UpdateStatus3To5Statement extends SharedSQLiteStatement {
    public ToDoDao_Impl$UpdateStatus3To5Statement(RoomDatabase database) {
        super(database);
    }

    @Override
    @NonNull
    public final String createQuery() {
        return "update todo set status = 5 where status = 3";
    }
}
