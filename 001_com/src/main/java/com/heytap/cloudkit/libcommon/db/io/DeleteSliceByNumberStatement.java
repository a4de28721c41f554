/*
 * Reusable delete of the slice rows that match a task id and a slice number, bound in that order
 * as slots 1 and 2.
 */
package com.heytap.cloudkit.libcommon.db.io;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class DeleteSliceByNumberStatement extends SharedSQLiteStatement {

    public DeleteSliceByNumberStatement(RoomDatabase database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        final String _query = "delete from CloudSliceFile  where file_task_id=? AND number=?";
        return _query;
    }
}
