/*
 * Holds the shared statement behind WordDao_Impl.updateNewGuid. Parameter 1 is the new note_guid
 * and parameter 2 the old one, so every words row of the old note moves to the new guid.
 */
package com.nearme.note.db.daos;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class UpdateWordNoteGuidStatement extends SharedSQLiteStatement {
    @Override // androidx.room.SharedSQLiteStatement
    @NonNull
    public final String createQuery() {
        return "update words set note_guid=? where note_guid=?";
    }

    public UpdateWordNoteGuidStatement(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }
}
