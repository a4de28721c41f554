/*
 * Reusable Room statement that deletes every paint_attachments row belonging to one note; the
 * caller binds the note id to the single placeholder before running it.
 */
package com.nearme.note.model;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class DeleteAttachmentsByNoteStatement extends SharedSQLiteStatement {
    @NonNull
    @Override
    public final String createQuery() {
        return "DELETE FROM paint_attachments WHERE paint_note_id = ?";
    }

    public DeleteAttachmentsByNoteStatement(RoomDatabase database) {
        super(database);
    }
}
