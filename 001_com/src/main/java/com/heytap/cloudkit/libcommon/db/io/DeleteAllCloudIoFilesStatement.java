/*
 * Shared Room statement that deletes every row of the cloudIOFile table, with no arguments to
 * bind, reusable across calls.
 */
package com.heytap.cloudkit.libcommon.db.io;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class DeleteAllCloudIoFilesStatement extends SharedSQLiteStatement {
    public DeleteAllCloudIoFilesStatement(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    @Override
    public final String createQuery() {
        return "DELETE from cloudIOFile";
    }
}
