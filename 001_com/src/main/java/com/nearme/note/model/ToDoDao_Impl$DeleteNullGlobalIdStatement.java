package com.nearme.note.model;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

/**
 * Deletes only rows that have no global_id and are flagged deleted; rows with either condition
 * false are kept.
 */
public final class ToDoDao_Impl$DeleteNullGlobalIdStatement extends SharedSQLiteStatement {
    public ToDoDao_Impl$DeleteNullGlobalIdStatement(RoomDatabase database) {
        super(database);
    }

    @Override
    @NonNull
    public final String createQuery() {
        return "DELETE FROM todo WHERE global_id IS NULL AND is_delete == 1";
    }
}
