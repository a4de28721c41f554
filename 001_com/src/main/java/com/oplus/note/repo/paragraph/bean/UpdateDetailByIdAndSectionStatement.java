/*
 * Defines the shared Room update that sets detail on rows matching id and section;
 * updateDetailBySection binds detail, then id, then the section value "font".
 */
package com.oplus.note.repo.paragraph.bean;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class UpdateDetailByIdAndSectionStatement extends SharedSQLiteStatement {
    public UpdateDetailByIdAndSectionStatement(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    @Override
    @NonNull
    public final String createQuery() {
        return "UPDATE note_paragraph_style SET detail = ? WHERE id = ? AND section = ?";
    }
}
