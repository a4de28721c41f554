/*
 * Holds the shared statement behind WordDao_Impl.deleteByNoteGuid. It deletes all words rows whose
 * note_guid equals parameter 1, and executing it yields the count of deleted rows.
 */
package com.nearme.note.db.daos;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class DeleteWordsByNoteGuidStatement extends SharedSQLiteStatement {
    @Override // androidx.room.SharedSQLiteStatement
    @NonNull
    public final String createQuery() {
        return "delete from words where note_guid = ?";
    }

    public DeleteWordsByNoteGuidStatement(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }
}
