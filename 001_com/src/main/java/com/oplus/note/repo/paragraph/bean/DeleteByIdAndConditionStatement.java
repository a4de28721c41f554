/*
 * Defines a reusable Room delete for note_paragraph_style rows that match both id and condition;
 * deleteStyle in ParagraphStyleDaoImpl binds these as parameters 1 and 2.
 */
package com.oplus.note.repo.paragraph.bean;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class DeleteByIdAndConditionStatement extends SharedSQLiteStatement {
    public DeleteByIdAndConditionStatement(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    @Override
    @NonNull
    public final String createQuery() {
        return "DELETE FROM note_paragraph_style WHERE id = ? AND condition = ?";
    }
}
