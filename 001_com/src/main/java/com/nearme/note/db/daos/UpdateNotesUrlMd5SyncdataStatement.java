/*
 * Holds a shared update that sets attachment_sync_url, attachment_md5 and sync_data1 from three
 * bound parameters on every notes_attributes row, because it has no WHERE clause.
 */
package com.nearme.note.db.daos;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class UpdateNotesUrlMd5SyncdataStatement extends SharedSQLiteStatement {
    public UpdateNotesUrlMd5SyncdataStatement(RoomDatabase _db) {
        super(_db);
    }

    @Override // androidx.room.SharedSQLiteStatement
    @NonNull
    public final String createQuery() {
        return "update notes_attributes set attachment_sync_url = ?,attachment_md5 = ?,sync_data1 = ?";
    }
}
