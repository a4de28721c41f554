/*
 * Binds a NotesAttribute to a 13-column INSERT OR REPLACE into notes_attributes. When a new row
 * conflicts with an existing one on _id or another uniqueness rule, SQLite deletes the old row and
 * stores the new one instead of failing. The binding order is the same as in the abort-based
 * insert adapter.
 */
package com.nearme.note.db.daos;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.nearme.note.db.entities.NotesAttribute;
import com.oplus.note.repo.todo.entity.DateConverters;

public final class NoteAttributeInsertOrReplaceAdapter extends EntityInsertionAdapter<NotesAttribute> {
    public NoteAttributeInsertOrReplaceAdapter(RoomDatabase db) {
        super(db);
    }

    @Override // androidx.room.EntityInsertionAdapter
    @NonNull
    public final String createQuery() {
        // With nullif(?, 0), an id of 0 gets a fresh rowid, while a nonzero id such as 7
        // overwrites any existing row 7.
        return "INSERT OR REPLACE INTO `notes_attributes` (`_id`,`note_guid`,`type`,`filename`,`version`,`updated`,`para`,`state`,`attachment_md5`,`attachment_sync_url`,`sync_data1`,`width`,`height`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override // androidx.room.EntityInsertionAdapter
    public final void bind(@NonNull SupportSQLiteStatement statement, @NonNull NotesAttribute entity) {
        // Positions 1 to 13 follow the column list; noteAttrOwner fills version, and attrCreated
        // fills updated.
        statement.bindLong(1, entity.id);
        statement.bindString(2, entity.noteGuid);
        statement.bindLong(3, entity.type);
        statement.bindString(4, entity.filename);
        statement.bindLong(5, entity.noteAttrOwner);
        // A null attrCreated becomes SQL NULL; otherwise it is stored as a long timestamp.
        Long _tmp = DateConverters.dateToTimestamp(entity.attrCreated);
        if (_tmp == null) {
            statement.bindNull(6);
        } else {
            statement.bindLong(6, _tmp.longValue());
        }
        // Absent text fields are bound as NULL, never as empty strings.
        if (entity.para == null) {
            statement.bindNull(7);
        } else {
            statement.bindString(7, entity.para);
        }
        statement.bindLong(8, entity.state);
        if (entity.attachmentMd5 == null) {
            statement.bindNull(9);
        } else {
            statement.bindString(9, entity.attachmentMd5);
        }
        if (entity.attachmentSyncUrl == null) {
            statement.bindNull(10);
        } else {
            statement.bindString(10, entity.attachmentSyncUrl);
        }
        if (entity.syncData1 == null) {
            statement.bindNull(11);
        } else {
            statement.bindString(11, entity.syncData1);
        }
        statement.bindLong(12, entity.width);
        statement.bindLong(13, entity.height);
    }
}
