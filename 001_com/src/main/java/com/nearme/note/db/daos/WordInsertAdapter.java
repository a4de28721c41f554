/*
 * Binds a Word into the plain insert statement used by WordDao_Impl.insert(Word). The five
 * placeholders follow the column list _id, note_guid, content, updated, state.
 */
package com.nearme.note.db.daos;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.nearme.note.db.entities.Word;
import com.oplus.note.repo.todo.entity.DateConverters;

public final class WordInsertAdapter extends EntityInsertionAdapter<Word> {
    @Override
    @NonNull
    public final String createQuery() {
        // nullif(?, 0) stores an id of 0 as NULL, so a new Word left at id 0 gets a key chosen by
        // SQLite when _id is an integer primary key. OR ABORT makes a conflicting row fail the
        // statement.
        return "INSERT OR ABORT INTO `words` (`_id`,`note_guid`,`content`,`updated`,`state`) VALUES (nullif(?, 0),?,?,?,?)";
    }

    public WordInsertAdapter(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    @Override // androidx.room.EntityInsertionAdapter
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
    }
}
