/*
 * Reusable Room statement that deletes every cloudIOFile row whose module equals the one bound
 * value, whatever its zone or type.
 */
package com.heytap.cloudkit.libcommon.db.io;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class DeleteFilesByModule extends SharedSQLiteStatement {
    public @Override
    String createQuery() {
        return "DELETE from cloudIOFile WHERE module=?";
    }

    public DeleteFilesByModule(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }
}
