/*
 * Room update adapter for PaintAttachment: createQuery rewrites all nine columns of the row
 * matched by id and paint_note_id, and bind fills positions 1 to 9 with new values and positions
 * 10 and 11 with the match keys.
 */
package com.nearme.note.model;

import androidx.annotation.NonNull;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.oplus.note.repo.note.entity.PaintAttachment;

public final class PaintAttachmentUpdateAdapter extends EntityDeletionOrUpdateAdapter {
    @Override
    @NonNull
    public final String createQuery() {
        // OR ABORT stops the statement and undoes its changes on a constraint conflict, leaving
        // the row as it was.
        return "UPDATE OR ABORT `paint_attachments` SET `id` = ?,`paint_note_id` = ?,`type` = ?,`file_name` = ?,`state` = ?,`md5` = ?,`url` = ?,`checkPayload` = ?,`extra` = ? WHERE `id` = ? AND `paint_note_id` = ?";
    }

    @Override
    public final void bind(@NonNull SupportSQLiteStatement _stmt, @NonNull Object entity) {
        PaintAttachment _value = (PaintAttachment) entity;
        _stmt.bindString(1, _value.getId());
        _stmt.bindString(2, _value.getPaintNoteId());
        _stmt.bindLong(3, _value.getType());
        _stmt.bindString(4, _value.getFileName());
        _stmt.bindLong(5, _value.getState());
        // As in the insert, the four optional columns become SQL NULL when the entity has no
        // value.
        if (_value.getMd5() == null) {
            _stmt.bindNull(6);
        } else {
            _stmt.bindString(6, _value.getMd5());
        }
        if (_value.getUrl() == null) {
            _stmt.bindNull(7);
        } else {
            _stmt.bindString(7, _value.getUrl());
        }
        if (_value.getCheckPayload() == null) {
            _stmt.bindNull(8);
        } else {
            _stmt.bindString(8, _value.getCheckPayload());
        }
        if (_value.getExtra() == null) {
            _stmt.bindNull(9);
        } else {
            _stmt.bindString(9, _value.getExtra());
        }
        // The match keys come from the same entity, so a row is found only if its id and note id
        // are unchanged; SET then writes those same values back.
        _stmt.bindString(10, _value.getId());
        _stmt.bindString(11, _value.getPaintNoteId());
    }

    public PaintAttachmentUpdateAdapter(RoomDatabase _db) {
        super(_db);
    }
}
