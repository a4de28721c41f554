package com.nearme.note.db.daos;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

/**
 * Shared statement that moves rows from an old guid to a new one. Index 1 is the new guid, and
 * index 2 is the old guid.
 */
public final class UpdateNewGuidStatement extends SharedSQLiteStatement {
    public UpdateNewGuidStatement(RoomDatabase _db) {
        super(_db);
    }

    @Override // androidx.room.SharedSQLiteStatement
    @NonNull
    public final String createQuery() {
        return "update notes_attributes set note_guid = ? where note_guid = ?";
    }
}
