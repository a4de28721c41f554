/*
 * Holds the shared Room statement that sets recycled_time (parameter 1) and state (parameter 2) on
 * the notes row whose guid is parameter 3. Values must be bound in that order.
 */
package com.nearme.note.db.daos;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class UpdateRecycledTimeStatement extends SharedSQLiteStatement {
    @Override // androidx.room.SharedSQLiteStatement
    @NonNull
    public final String createQuery() {
        return "update notes set recycled_time = ? , state = ? where guid = ?";
    }

    public UpdateRecycledTimeStatement(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }
}
