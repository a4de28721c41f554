/*
 * Holds a reusable Room statement that deletes every cloudIOFile row whose module equals the
 * single bound value; callers bind index 1 before running it.
 */
package com.heytap.cloudkit.libcommon.db.io;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class DeleteIOFileByModuleStatement extends SharedSQLiteStatement {
    public DeleteIOFileByModuleStatement(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    @Override // androidx.room.SharedSQLiteStatement
    public final String createQuery() {
        return "DELETE from cloudIOFile WHERE module=?";
    }
}
