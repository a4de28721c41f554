/*
 * Shared Room statement that sets status and error fields on every slice of a task;
 * updateTaskStatusAndError binds 0 and an empty message.
 */
package com.heytap.cloudkit.libcommon.db.io;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class UpdateErrorByTaskStatement extends SharedSQLiteStatement {
    @Override // androidx.room.SharedSQLiteStatement
    public String createQuery() {
        return "update CloudSliceFile set status=?, error_code=?, error_msg=? where file_task_id=?";
    }

    public UpdateErrorByTaskStatement(RoomDatabase database) {
        super(database);
    }
}
