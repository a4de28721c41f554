/*
 * Binds a NotesAttribute to an UPDATE OR ABORT that rewrites all 13 columns of the row whose _id
 * matches the entity's id. A constraint conflict fails the statement instead of changing other
 * rows. Room calls bind for each entity and reports how many rows the update touched.
 */
package com.nearme.note.db.daos;

import androidx.annotation.NonNull;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.nearme.note.db.entities.NotesAttribute;
import com.oplus.note.repo.todo.entity.DateConverters;

public final class NoteAttributeUpdateAdapter extends EntityDeletionOrUpdateAdapter<NotesAttribute> {
    public NoteAttributeUpdateAdapter(RoomDatabase db) {
        super(db);
    }

    @Override // androidx.room.EntityDeletionOrUpdateAdapter
    @NonNull
    public final String createQuery() {
        // The SET list rewrites _id as well; because both the SET value and the WHERE key come
        // from entity.id, the row keeps its id.
        return "UPDATE OR ABORT `notes_attributes` SET `_id` = ?,`note_guid` = ?,`type` = ?,`filename` = ?,`version` = ?,`updated` = ?,`para` = ?,`state` = ?,`attachment_md5` = ?,`attachment_sync_url` = ?,`sync_data1` = ?,`width` = ?,`height` = ? WHERE `_id` = ?";
    }

    @Override // androidx.room.EntityDeletionOrUpdateAdapter
    public final void bind(@NonNull SupportSQLiteStatement statement, @NonNull NotesAttribute entity) {
        // Positions 1 to 13 mirror the insert adapters: noteAttrOwner fills version, and
        // attrCreated fills updated.
        statement.bindLong(1, entity.id);
        statement.bindString(2, entity.noteGuid);
        statement.bindLong(3, entity.type);
        statement.bindString(4, entity.filename);
        statement.bindLong(5, entity.noteAttrOwner);
        // A null attrCreated is written as SQL NULL, which clears any timestamp already stored.
        Long _tmp = DateConverters.dateToTimestamp(entity.attrCreated);
        if (_tmp == null) {
            statement.bindNull(6);
        } else {
            statement.bindLong(6, _tmp.longValue());
        }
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
        // Position 14 is the WHERE key, so an entity whose id matches no row updates nothing.
        statement.bindLong(14, entity.id);
    }
}
