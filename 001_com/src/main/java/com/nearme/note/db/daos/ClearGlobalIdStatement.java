/*
 * Holds the shared Room statement that sets globalId to NULL and state to 0 and binds account as
 * parameter 1. It has no WHERE clause, so it rewrites every notes row.
 */
package com.nearme.note.db.daos;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class ClearGlobalIdStatement extends SharedSQLiteStatement {
    @Override // androidx.room.SharedSQLiteStatement
    @NonNull
    public final String createQuery() {
        return "update notes set globalId = null , state = 0, account = ?";
    }

    public ClearGlobalIdStatement(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }
}
