/*
 * Shared Room statement that sets status, error_code and error_msg on every slice of one task,
 * chosen by file_task_id as the fourth argument.
 */
package com.heytap.cloudkit.libcommon.db.io;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class UpdateAllSlicesStatusStatement extends SharedSQLiteStatement {
    public UpdateAllSlicesStatusStatement(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    @Override
    public final String createQuery() {
        return "update CloudSliceFile set status=?, error_code=?, error_msg=? where file_task_id=?";
    }
}
