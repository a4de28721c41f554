/*
 * Reusable update of the status alone for one slice, bound as status, task id, then number; the
 * error columns stay untouched.
 */
package com.heytap.cloudkit.libcommon.db.io;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class UpdateSliceStatusByNumberStatement extends SharedSQLiteStatement {
    public UpdateSliceStatusByNumberStatement(RoomDatabase database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        return "update CloudSliceFile set status=? where file_task_id=? AND number=?";
    }
}
