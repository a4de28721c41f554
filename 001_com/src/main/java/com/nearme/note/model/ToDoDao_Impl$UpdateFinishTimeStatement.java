package com.nearme.note.model;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

/**
 * Binds finish_time as argument 1 and local_id as argument 2, in that order.
 */
public final class ToDoDao_Impl$UpdateFinishTimeStatement extends SharedSQLiteStatement {
    public ToDoDao_Impl$UpdateFinishTimeStatement(RoomDatabase database) {
        super(database);
    }

    @Override
    @NonNull
    public final String createQuery() {
        return "UPDATE TODO SET finish_time = ? WHERE local_id == ?";
    }
}
