/*
 * Room insertion adapter for PaintAttachment rows: createQuery supplies an INSERT OR REPLACE over
 * all nine columns, and bind fills the placeholders from one entity in column order.
 */
package com.nearme.note.model;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.oplus.note.repo.note.entity.PaintAttachment;

public final class PaintAttachmentInsertAdapter extends EntityInsertionAdapter {
    @Override
    @NonNull
    public final String createQuery() {
        // With OR REPLACE, a row that clashes with an existing key replaces it instead of failing
        // the insert.
        return "INSERT OR REPLACE INTO `paint_attachments` (`id`,`paint_note_id`,`type`,`file_name`,`state`,`md5`,`url`,`checkPayload`,`extra`) VALUES (?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final void bind(@NonNull SupportSQLiteStatement _stmt, @NonNull Object entity) {
        PaintAttachment _value = (PaintAttachment) entity;
        // Positions 1 to 5 are bound with no null check, so the entity must supply id, note id and
        // file name.
        _stmt.bindString(1, _value.getId());
        _stmt.bindString(2, _value.getPaintNoteId());
        _stmt.bindLong(3, _value.getType());
        _stmt.bindString(4, _value.getFileName());
        _stmt.bindLong(5, _value.getState());
        // Optional columns 6 to 9 are bound as SQL NULL when absent, because bindString takes only
        // a non-null string.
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
    }

    public PaintAttachmentInsertAdapter(RoomDatabase _db) {
        super(_db);
    }
}
