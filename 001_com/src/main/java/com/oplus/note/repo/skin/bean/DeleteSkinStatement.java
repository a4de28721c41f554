/*
 * Gives Room a reusable delete of the note_skin rows that match both an id and a condition, bound
 * as arguments 1 and 2.
 */
package com.oplus.note.repo.skin.bean;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class DeleteSkinStatement extends SharedSQLiteStatement {
    public DeleteSkinStatement(RoomDatabase database) {
        super(database);
    }

    @Override
    @NonNull
    public String createQuery() {
        return "DELETE FROM note_skin WHERE id = ? AND condition = ?";
    }
}
