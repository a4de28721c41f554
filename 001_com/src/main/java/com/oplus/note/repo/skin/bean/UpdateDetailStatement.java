/*
 * Gives Room a reusable update that sets detail on the note_skin rows matching an id and a
 * condition. detail binds first.
 */
package com.oplus.note.repo.skin.bean;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class UpdateDetailStatement extends SharedSQLiteStatement {
    public UpdateDetailStatement(RoomDatabase database) {
        super(database);
    }

    @Override
    @NonNull
    public String createQuery() {
        return "UPDATE note_skin SET detail = ? WHERE id = ? AND condition = ?";
    }
}
