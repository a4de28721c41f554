/*
 * Shared Room statement that updates status and error fields for a task's slices whose status
 * matches either placeholder 5 or 6; updateStatusIfFailedOrRunning uses it.
 */
package com.heytap.cloudkit.libcommon.db.io;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class UpdateErrorByTaskAndStatusesStatement extends SharedSQLiteStatement {
    @Override // androidx.room.SharedSQLiteStatement
    public String createQuery() {
        return "update CloudSliceFile set status=?, error_code=?, error_msg=? where file_task_id=? AND (status =? or status =?)";
    }

    public UpdateErrorByTaskAndStatusesStatement(RoomDatabase database) {
        super(database);
    }
}
