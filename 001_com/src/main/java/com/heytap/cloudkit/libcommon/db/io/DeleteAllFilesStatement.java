/*
 * Reusable Room statement that deletes every row of cloudIOFile; it takes no parameters and
 * reports the count of deleted rows.
 */
package com.heytap.cloudkit.libcommon.db.io;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class DeleteAllFilesStatement extends SharedSQLiteStatement {
    public @Override
    String createQuery() {
        return "DELETE from cloudIOFile";
    }

    public DeleteAllFilesStatement(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }
}
