/*
 * Holds a shared, reusable delete that removes the notes_attributes rows whose filename equals the
 * single parameter, which callers bind at position 1 before executing.
 */
package com.nearme.note.db.daos;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class DeleteByFilenameStatement extends SharedSQLiteStatement {
    public DeleteByFilenameStatement(RoomDatabase _db) {
        super(_db);
    }

    @Override // androidx.room.SharedSQLiteStatement
    @NonNull
    public final String createQuery() {
        return "delete from notes_attributes where filename = ?";
    }
}
