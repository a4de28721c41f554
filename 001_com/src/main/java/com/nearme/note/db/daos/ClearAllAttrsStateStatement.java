/*
 * Holds a reusable SQL update that sets attachment_sync_url and attachment_md5 to NULL and
 * sync_data1 to 0 on every notes_attributes row, because it has no WHERE clause.
 */
package com.nearme.note.db.daos;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class ClearAllAttrsStateStatement extends SharedSQLiteStatement {
    public ClearAllAttrsStateStatement(RoomDatabase _db) {
        super(_db);
    }

    @Override // androidx.room.SharedSQLiteStatement
    @NonNull
    public final String createQuery() {
        return "update notes_attributes set attachment_sync_url = null , attachment_md5 = null , sync_data1 = 0";
    }
}
