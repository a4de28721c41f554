/*
 * Shared Room statement that deletes one CloudSliceFile row, binding file_task_id at index 1 and
 * slice number at index 2.
 */
package com.heytap.cloudkit.libcommon.db.io;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class DeleteSliceStatement extends SharedSQLiteStatement {
    public DeleteSliceStatement(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    @Override
    public final String createQuery() {
        return "delete from CloudSliceFile  where file_task_id=? AND number=?";
    }
}
