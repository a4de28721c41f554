/*
 * Shared Room statement that sets status, error_code and error_msg on a task's slices, limited to
 * rows whose current status matches the fifth argument.
 */
package com.heytap.cloudkit.libcommon.db.io;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class ResetTaskStatusStatement extends SharedSQLiteStatement {
    public ResetTaskStatusStatement(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    @Override
    public final String createQuery() {
        return "update CloudSliceFile set status=?, error_code=?, error_msg=? where file_task_id=? AND status =?";
    }
}
