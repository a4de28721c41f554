/*
 * Reusable update of status, error_code and error_msg for one slice, matched by task id and then
 * number; five slots are bound in that order.
 */
package com.heytap.cloudkit.libcommon.db.io;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class UpdateSliceErrorByNumberStatement extends SharedSQLiteStatement {
    public UpdateSliceErrorByNumberStatement(RoomDatabase database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        return "update CloudSliceFile set status=?, error_code=?, error_msg=? where file_task_id=? AND number=?";
    }
}
