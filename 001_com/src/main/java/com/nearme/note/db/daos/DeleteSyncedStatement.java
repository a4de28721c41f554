/*
 * Holds the shared Room statement that deletes every notes row that has a globalId. It takes no
 * parameters and keeps the rows whose globalId is NULL.
 */
package com.nearme.note.db.daos;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class DeleteSyncedStatement extends SharedSQLiteStatement {
    @Override // androidx.room.SharedSQLiteStatement
    @NonNull
    public final String createQuery() {
        return "delete from notes where globalId is not null";
    }

    public DeleteSyncedStatement(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }
}
