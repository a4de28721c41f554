/*
 * Shared Room statement that sets status, error_code and error_msg on a single slice, identified
 * by file_task_id and number as arguments 4 and 5.
 */
package com.heytap.cloudkit.libcommon.db.io;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class UpdateSliceStatusAndErrorStatement extends SharedSQLiteStatement {
    public UpdateSliceStatusAndErrorStatement(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    @Override
    public final String createQuery() {
        return "update CloudSliceFile set status=?, error_code=?, error_msg=? where file_task_id=? AND number=?";
    }
}
