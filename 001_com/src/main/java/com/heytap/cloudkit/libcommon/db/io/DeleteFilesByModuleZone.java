/*
 * Reusable Room statement deleting cloudIOFile rows by module (index 1) and zone (index 2); rows
 * of the same module in other zones remain.
 */
package com.heytap.cloudkit.libcommon.db.io;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class DeleteFilesByModuleZone extends SharedSQLiteStatement {
    public @Override
    String createQuery() {
        return "DELETE from cloudIOFile WHERE module=? and zone=?";
    }

    public DeleteFilesByModuleZone(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }
}
