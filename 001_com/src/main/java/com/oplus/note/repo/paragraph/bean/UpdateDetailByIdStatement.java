/*
 * Defines the shared Room update that sets detail on every row with the given id, whatever its
 * section or condition; slot 1 is detail and slot 2 is id.
 */
package com.oplus.note.repo.paragraph.bean;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class UpdateDetailByIdStatement extends SharedSQLiteStatement {
    public UpdateDetailByIdStatement(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    @Override
    @NonNull
    public final String createQuery() {
        return "UPDATE note_paragraph_style SET detail = ? WHERE id = ?";
    }
}
