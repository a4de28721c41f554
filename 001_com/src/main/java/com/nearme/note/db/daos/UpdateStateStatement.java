/*
 * Holds the shared Room statement that sets state (parameter 1) and globalId (parameter 2). It has
 * no WHERE clause, so it applies to every notes row.
 */
package com.nearme.note.db.daos;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class UpdateStateStatement extends SharedSQLiteStatement {
    @Override // androidx.room.SharedSQLiteStatement
    @NonNull
    public final String createQuery() {
        return "update notes set state = ? , globalId = ?";
    }

    public UpdateStateStatement(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }
}
