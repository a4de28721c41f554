package com.nearme.note.model;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class ToDoDao_Impl$DeleteByLocalIdStatement extends SharedSQLiteStatement {
    public ToDoDao_Impl$DeleteByLocalIdStatement(RoomDatabase database) {
        super(database);
    }

    @Override
    @NonNull
    public final String createQuery() {
        return "DELETE FROM todo WHERE local_id == ?";
    }
}
