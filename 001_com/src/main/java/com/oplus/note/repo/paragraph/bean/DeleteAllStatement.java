/*
 * Defines a Room shared statement that deletes every row of note_paragraph_style; Room compiles
 * the SQL from createQuery once and reuses it.
 */
package com.oplus.note.repo.paragraph.bean;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class DeleteAllStatement extends SharedSQLiteStatement {
    public DeleteAllStatement(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    @Override
    @NonNull
    public final String createQuery() {
        return "DELETE FROM note_paragraph_style";
    }
}
