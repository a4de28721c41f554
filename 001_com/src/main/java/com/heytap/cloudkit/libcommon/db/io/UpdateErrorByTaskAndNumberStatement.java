/*
 * Shared Room statement that sets status, error code and message of the slice rows with a given
 * task id and number; updateSliceStatusAndError binds in this placeholder order.
 */
package com.heytap.cloudkit.libcommon.db.io;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class UpdateErrorByTaskAndNumberStatement extends SharedSQLiteStatement {
    @Override // androidx.room.SharedSQLiteStatement
    public String createQuery() {
        return "update CloudSliceFile set status=?, error_code=?, error_msg=? where file_task_id=? AND number=?";
    }

    public UpdateErrorByTaskAndNumberStatement(RoomDatabase database) {
        super(database);
    }
}
