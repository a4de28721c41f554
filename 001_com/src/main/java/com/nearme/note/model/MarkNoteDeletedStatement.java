/*
 * Reusable Room statement that sets state to 2 and deleted to 1 on the paint_notes row whose id
 * the caller binds to the placeholder.
 */
package com.nearme.note.model;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class MarkNoteDeletedStatement extends SharedSQLiteStatement {
    @NonNull
    @Override
    public final String createQuery() {
        return "UPDATE paint_notes SET state = 2, deleted = 1 where id = ?";
    }

    public MarkNoteDeletedStatement(RoomDatabase database) {
        super(database);
    }
}
