/*
 * Reusable Room statement that sets folder_id, encrypted and state 2 on one paint_notes row; the
 * caller binds folder id, encrypted value and row id in that order.
 */
package com.nearme.note.model;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class UpdateNoteFolderStatement extends SharedSQLiteStatement {
    @NonNull
    @Override
    public final String createQuery() {
        return "UPDATE paint_notes SET state = 2, folder_id = ?, encrypted = ? WHERE id = ?";
    }

    public UpdateNoteFolderStatement(RoomDatabase database) {
        super(database);
    }
}
