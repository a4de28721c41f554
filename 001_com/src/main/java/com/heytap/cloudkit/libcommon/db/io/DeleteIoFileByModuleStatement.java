/*
 * Reusable statement that deletes every cloudIOFile row of one module, the module being its only
 * bind argument, at index 1.
 */
package com.heytap.cloudkit.libcommon.db.io;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class DeleteIoFileByModuleStatement extends SharedSQLiteStatement {
    public DeleteIoFileByModuleStatement(RoomDatabase database) {
        super(database);
    }

    @Override
    public String createQuery() {
        return "DELETE from cloudIOFile WHERE module=?";
    }
}
