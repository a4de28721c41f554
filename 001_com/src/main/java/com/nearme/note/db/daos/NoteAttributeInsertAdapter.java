/*
 * Binds a NotesAttribute to a 13-column INSERT OR ABORT into notes_attributes, so a constraint
 * conflict fails the statement instead of overwriting a row. Room uses createQuery for the
 * statement and calls bind once for each entity before executing it.
 */
package com.nearme.note.db.daos;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.nearme.note.db.entities.NotesAttribute;
import com.oplus.note.repo.todo.entity.DateConverters;

public final class NoteAttributeInsertAdapter extends EntityInsertionAdapter<NotesAttribute> {
    public NoteAttributeInsertAdapter(RoomDatabase db) {
        super(db);
    }

    @Override // androidx.room.EntityInsertionAdapter
    @NonNull
    public final String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL so SQLite assigns a new rowid; a nonzero id such
        // as 7 is inserted as given and aborts if row 7 already exists.
        return "INSERT OR ABORT INTO `notes_attributes` (`_id`,`note_guid`,`type`,`filename`,`version`,`updated`,`para`,`state`,`attachment_md5`,`attachment_sync_url`,`sync_data1`,`width`,`height`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override // androidx.room.EntityInsertionAdapter
    public final void bind(@NonNull SupportSQLiteStatement statement, @NonNull NotesAttribute entity) {
        // Bind positions must match the column list: noteAttrOwner goes into version, and
        // attrCreated goes into updated as a long timestamp.
        statement.bindLong(1, entity.id);
        statement.bindString(2, entity.noteGuid);
        statement.bindLong(3, entity.type);
        statement.bindString(4, entity.filename);
        statement.bindLong(5, entity.noteAttrOwner);
        // A null date converts to a null Long and is stored as SQL NULL.
        Long _tmp = DateConverters.dateToTimestamp(entity.attrCreated);
        if (_tmp == null) {
            statement.bindNull(6);
        } else {
            statement.bindLong(6, _tmp.longValue());
        }
        // Each nullable text field is bound as an explicit NULL when it is absent.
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
