package com.nearme.note.db.daos;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

/**
 * Empties the whole notes table in one statement, with no filter and no bound arguments.
 */
public final class DeleteAllStatement extends SharedSQLiteStatement {
    @Override // androidx.room.SharedSQLiteStatement
    @NonNull
    public final String createQuery() {
        return "DELETE FROM notes";
    }

    public DeleteAllStatement(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }
}
