/*
 * Reusable delete of every CloudSliceFile row of one task id, which is bound as the only argument.
 */
package com.heytap.cloudkit.libcommon.db.io;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class DeleteSliceByTaskStatement extends SharedSQLiteStatement {

    public DeleteSliceByTaskStatement(RoomDatabase database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        return "delete from CloudSliceFile  where file_task_id=?";
    }
}
