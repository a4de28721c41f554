/*
 * Binds a Word into the update statement run by WordDao_Impl.update. It rewrites all five columns
 * of the row whose _id equals the Word's id.
 */
package com.nearme.note.db.daos;

import androidx.annotation.NonNull;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.nearme.note.db.entities.Word;
import com.oplus.note.repo.todo.entity.DateConverters;

public final class WordUpdateAdapter extends EntityDeletionOrUpdateAdapter<Word> {
    @Override
    @NonNull
    public final String createQuery() {
        // _id is set to its own value, so the key never changes. OR ABORT fails the statement if
        // the new values break a constraint.
        return "UPDATE OR ABORT `words` SET `_id` = ?,`note_guid` = ?,`content` = ?,`updated` = ?,`state` = ? WHERE `_id` = ?";
    }

    public WordUpdateAdapter(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    @Override // androidx.room.EntityDeletionOrUpdateAdapter
    public final void bind(@NonNull SupportSQLiteStatement statement, @NonNull Word entity) {
        statement.bindLong(1, entity.id);
        statement.bindString(2, entity.noteGuid);
        statement.bindString(3, entity.content);
        Long dateToTimestamp = DateConverters.dateToTimestamp(entity.updated);
        if (dateToTimestamp == null) {
            statement.bindNull(4);
        } else {
            statement.bindLong(4, dateToTimestamp.longValue());
        }
        statement.bindLong(5, entity.state);
        // Position 6 is the WHERE key and repeats entity.id from position 1. A Word with id 5
        // therefore rewrites only the row whose _id is 5.
        statement.bindLong(6, entity.id);
    }
}
