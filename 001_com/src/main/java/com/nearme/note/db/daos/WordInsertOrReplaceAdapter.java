/*
 * Binds a Word into the insert-or-replace statement that WordDao_Impl.insert(List<Word>) runs for
 * each element. Columns and bindings are the same as in WordInsertAdapter.
 */
package com.nearme.note.db.daos;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.nearme.note.db.entities.Word;
import com.oplus.note.repo.todo.entity.DateConverters;

public final class WordInsertOrReplaceAdapter extends EntityInsertionAdapter<Word> {
    @Override
    @NonNull
    public final String createQuery() {
        // On a key or unique conflict, SQLite deletes the existing row and inserts this one. An id
        // of 0 still becomes NULL through nullif.
        return "INSERT OR REPLACE INTO `words` (`_id`,`note_guid`,`content`,`updated`,`state`) VALUES (nullif(?, 0),?,?,?,?)";
    }

    public WordInsertOrReplaceAdapter(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    @Override // androidx.room.EntityInsertionAdapter
    public final void bind(@NonNull SupportSQLiteStatement statement, @NonNull Word entity) {
        statement.bindLong(1, entity.id);
        statement.bindString(2, entity.noteGuid);
        statement.bindString(3, entity.content);
        Long dateToTimestamp = DateConverters.dateToTimestamp(entity.updated);
        // A null timestamp from DateConverters is bound as SQL NULL rather than as a number.
        if (dateToTimestamp == null) {
            statement.bindNull(4);
        } else {
            statement.bindLong(4, dateToTimestamp.longValue());
        }
        statement.bindLong(5, entity.state);
    }
}
