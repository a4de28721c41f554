/*
 * Shared Room statement that sets status and error fields on a task's slices whose current status
 * equals either of the last two arguments.
 */
package com.heytap.cloudkit.libcommon.db.io;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class UpdateStatusByStatusesStatement extends SharedSQLiteStatement {
    public UpdateStatusByStatusesStatement(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    @Override
    public final String createQuery() {
        return "update CloudSliceFile set status=?, error_code=?, error_msg=? where file_task_id=? AND (status =? or status =?)";
    }
}
