package com.nearme.note.model;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class ToDoDao_Impl$UpdateStatus3To2Statement extends SharedSQLiteStatement {
    public ToDoDao_Impl$UpdateStatus3To2Statement(RoomDatabase database) {
        super(database);
    }

    @Override
    @NonNull
    public final String createQuery() {
        return "update todo set status = 2 where status = 3";
    }
}
