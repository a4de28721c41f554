/*
 * Holds the shared Room statement that deletes the notes rows whose globalId equals parameter 1. A
 * NULL binding matches nothing, because SQL = is never true for NULL.
 */
package com.nearme.note.db.daos;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class DeleteByGlobalIdStatement extends SharedSQLiteStatement {
    @Override // androidx.room.SharedSQLiteStatement
    @NonNull
    public final String createQuery() {
        return "delete from notes where globalId = ?";
    }

    public DeleteByGlobalIdStatement(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }
}
