package com.nearme.note.model;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class ToDoDao_Impl$ResetStatusStatement extends SharedSQLiteStatement {
    public ToDoDao_Impl$ResetStatusStatement(RoomDatabase database) {
        super(database);
    }

    @Override
    @NonNull
    public final String createQuery() {
        return "UPDATE todo SET status = 1, sysVersion = 0";
    }
}
