/*
 * Holds a reusable Room statement that deletes folder rows whose state equals one bound parameter;
 * callers bind index 1 before executing.
 */
package com.nearme.note.db.daos;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class DeleteFoldersByStateStatement extends SharedSQLiteStatement {
    @Override
    @NonNull
    public final String createQuery() {
        return "DELETE FROM folders WHERE state = ?";
    }

    public DeleteFoldersByStateStatement(RoomDatabase db) {
        super(db);
    }
}
