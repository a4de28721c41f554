package com.nearme.note.model;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class ToDoDao_Impl$DeleteByGlobalIdStatement extends SharedSQLiteStatement {
    public ToDoDao_Impl$DeleteByGlobalIdStatement(RoomDatabase database) {
        super(database);
    }

    @Override
    @NonNull
    public final String createQuery() {
        return "DELETE FROM todo WHERE global_id == ?";
    }
}
