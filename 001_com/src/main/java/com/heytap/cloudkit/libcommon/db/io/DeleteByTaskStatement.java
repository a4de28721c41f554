/*
 * Shared Room statement that deletes all slice rows of one file task; deleteByTaskId binds the
 * task id at index 1.
 */
package com.heytap.cloudkit.libcommon.db.io;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class DeleteByTaskStatement extends SharedSQLiteStatement {
    @Override // androidx.room.SharedSQLiteStatement
    public String createQuery() {
        return "delete from CloudSliceFile  where file_task_id=?";
    }

    public DeleteByTaskStatement(RoomDatabase database) {
        super(database);
    }
}
