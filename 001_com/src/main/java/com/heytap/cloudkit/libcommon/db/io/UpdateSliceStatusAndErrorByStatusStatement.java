/*
 * Reusable update of status and error for the slices of one task whose status equals the fifth
 * bound value; the task's other slices stay unchanged.
 */
package com.heytap.cloudkit.libcommon.db.io;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class UpdateSliceStatusAndErrorByStatusStatement extends SharedSQLiteStatement {
    public UpdateSliceStatusAndErrorByStatusStatement(RoomDatabase database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        return "update CloudSliceFile set status=?, error_code=?, error_msg=? where file_task_id=? AND status =?";
    }
}
