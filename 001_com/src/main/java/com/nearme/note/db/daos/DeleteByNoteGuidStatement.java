/*
 * Holds a shared, reusable delete that removes every notes_attributes row whose note_guid matches
 * the single parameter, which callers bind at position 1.
 */
package com.nearme.note.db.daos;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class DeleteByNoteGuidStatement extends SharedSQLiteStatement {
    public DeleteByNoteGuidStatement(RoomDatabase _db) {
        super(_db);
    }

    @Override // androidx.room.SharedSQLiteStatement
    @NonNull
    public final String createQuery() {
        return "DELETE FROM notes_attributes WHERE note_guid = ?";
    }
}
