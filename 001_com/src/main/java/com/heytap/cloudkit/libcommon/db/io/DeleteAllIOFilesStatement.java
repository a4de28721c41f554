/*
 * Holds a reusable Room statement that deletes every row of cloudIOFile. SQLite table names ignore
 * case, so this is the CloudIOFile table.
 */
package com.heytap.cloudkit.libcommon.db.io;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class DeleteAllIOFilesStatement extends SharedSQLiteStatement {
    public DeleteAllIOFilesStatement(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    @Override // androidx.room.SharedSQLiteStatement
    public final String createQuery() {
        return "DELETE from cloudIOFile";
    }
}
