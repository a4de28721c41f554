/*
 * Shared Room statement that changes only the status of one slice, chosen by file_task_id at index
 * 2 and number at index 3.
 */
package com.heytap.cloudkit.libcommon.db.io;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class UpdateSliceStatusStatement extends SharedSQLiteStatement {
    public UpdateSliceStatusStatement(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    @Override
    public final String createQuery() {
        return "update CloudSliceFile set status=? where file_task_id=? AND number=?";
    }
}
