/*
 * Holds the shared Room statement that deletes every words row. WordDao_Impl.deleteAll acquires
 * it, runs it in a transaction and releases it.
 */
package com.nearme.note.db.daos;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class DeleteAllWordsStatement extends SharedSQLiteStatement {
    @Override // androidx.room.SharedSQLiteStatement
    @NonNull
    public final String createQuery() {
        return "delete from words";
    }

    public DeleteAllWordsStatement(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }
}
