/*
 * Reusable update that sets status, error_code and error_msg on every slice of one task, with the
 * task id bound last as slot 4.
 */
package com.heytap.cloudkit.libcommon.db.io;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class UpdateSliceStatusAndErrorByTaskStatement extends SharedSQLiteStatement {
    public UpdateSliceStatusAndErrorByTaskStatement(RoomDatabase database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        return "update CloudSliceFile set status=?, error_code=?, error_msg=? where file_task_id=?";
    }
}
