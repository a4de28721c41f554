/*
 * Wraps an unconditional delete of every row in the folders table as a reusable compiled statement
 * shared through Room's SharedSQLiteStatement.
 */
package com.nearme.note.db.daos;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class DeleteAllFoldersStatement extends SharedSQLiteStatement {
    @Override
    @NonNull
    public final String createQuery() {
        return "DELETE FROM folders";
    }

    public DeleteAllFoldersStatement(RoomDatabase db) {
        super(db);
    }
}
