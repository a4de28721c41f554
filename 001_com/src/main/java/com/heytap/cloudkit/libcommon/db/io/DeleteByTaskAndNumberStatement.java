/*
 * Shared Room statement that deletes CloudSliceFile rows matching a file task id, the first
 * placeholder, and a slice number, the second placeholder.
 */
package com.heytap.cloudkit.libcommon.db.io;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class DeleteByTaskAndNumberStatement extends SharedSQLiteStatement {
    @Override // androidx.room.SharedSQLiteStatement
    public String createQuery() {
        return "delete from CloudSliceFile  where file_task_id=? AND number=?";
    }

    public DeleteByTaskAndNumberStatement(RoomDatabase database) {
        super(database);
    }
}
