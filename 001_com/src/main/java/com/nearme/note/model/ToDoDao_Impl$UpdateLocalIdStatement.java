package com.nearme.note.model;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

/**
 * Bind order is new local_id, global_id, create_time, color_index, then the old local_id. Status
 * is always reset to 1.
 */
public final class ToDoDao_Impl$UpdateLocalIdStatement extends SharedSQLiteStatement {
    public ToDoDao_Impl$UpdateLocalIdStatement(RoomDatabase database) {
        super(database);
    }

    @Override
    @NonNull
    public final String createQuery() {
        return "UPDATE TODO SET local_id = ?, global_id = ?, status = 1, create_time = ?, color_index = ? WHERE local_id == ?";
    }
}
