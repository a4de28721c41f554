/*
 * Gives Room a reusable statement that removes every row of note_skin and takes no bound
 * arguments.
 */
package com.oplus.note.repo.skin.bean;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class DeleteAllStatement extends SharedSQLiteStatement {
    public DeleteAllStatement(RoomDatabase database) {
        super(database);
    }

    @Override
    @NonNull
    public String createQuery() {
        return "DELETE FROM note_skin";
    }
}
