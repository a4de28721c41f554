/*
 * Holds the shared Room statement that deletes the notes rows whose guid equals parameter 1.
 * WordDao_Impl shows the usage pattern: acquire, bind, execute in a transaction, release.
 */
package com.nearme.note.db.daos;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class DeleteByGuidStatement extends SharedSQLiteStatement {
    @Override // androidx.room.SharedSQLiteStatement
    @NonNull
    public final String createQuery() {
        return "DELETE FROM notes WHERE guid = ?";
    }

    public DeleteByGuidStatement(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }
}
