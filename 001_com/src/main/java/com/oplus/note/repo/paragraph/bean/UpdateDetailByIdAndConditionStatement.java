/*
 * Defines the shared Room update that sets detail on rows matching both id and condition;
 * updateDetailByCondition binds the new detail first, then id, then condition.
 */
package com.oplus.note.repo.paragraph.bean;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class UpdateDetailByIdAndConditionStatement extends SharedSQLiteStatement {
    public UpdateDetailByIdAndConditionStatement(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    @Override
    @NonNull
    public final String createQuery() {
        return "UPDATE note_paragraph_style SET detail = ? WHERE id = ? AND condition = ?";
    }
}
