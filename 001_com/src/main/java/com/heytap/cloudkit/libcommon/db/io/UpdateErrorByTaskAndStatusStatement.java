/*
 * Shared Room statement that updates status and error fields only for a task's slices whose
 * current status equals the fifth placeholder; updateStatusIfFailed uses it.
 */
package com.heytap.cloudkit.libcommon.db.io;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class UpdateErrorByTaskAndStatusStatement extends SharedSQLiteStatement {
    @Override // androidx.room.SharedSQLiteStatement
    public String createQuery() {
        return "update CloudSliceFile set status=?, error_code=?, error_msg=? where file_task_id=? AND status =?";
    }

    public UpdateErrorByTaskAndStatusStatement(RoomDatabase database) {
        super(database);
    }
}
