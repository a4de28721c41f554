/*
 * Shared Room statement that changes only the status of the slice rows with a given task id and
 * number, leaving error columns unchanged; updateSliceStatus uses it.
 */
package com.heytap.cloudkit.libcommon.db.io;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class UpdateStatusByTaskAndNumberStatement extends SharedSQLiteStatement {
    @Override // androidx.room.SharedSQLiteStatement
    public String createQuery() {
        return "update CloudSliceFile set status=? where file_task_id=? AND number=?";
    }

    public UpdateStatusByTaskAndNumberStatement(RoomDatabase database) {
        super(database);
    }
}
