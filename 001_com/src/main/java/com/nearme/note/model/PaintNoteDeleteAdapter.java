/*
 * Room deletion adapter that removes the paint_notes row whose id matches a PaintNote entity; bind
 * puts the entity's id into the only placeholder.
 */
package com.nearme.note.model;

import androidx.annotation.NonNull;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.oplus.note.repo.note.entity.PaintNote;

public final class PaintNoteDeleteAdapter extends EntityDeletionOrUpdateAdapter {
    @Override
    @NonNull
    public final String createQuery() {
        return "DELETE FROM `paint_notes` WHERE `id` = ?";
    }

    @Override
    public final void bind(@NonNull SupportSQLiteStatement _stmt, @NonNull Object entity) {
        // The id is bound without a null check, so the entity must carry one.
        _stmt.bindString(1, ((PaintNote) entity).getId());
    }

    public PaintNoteDeleteAdapter(RoomDatabase _db) {
        super(_db);
    }
}
