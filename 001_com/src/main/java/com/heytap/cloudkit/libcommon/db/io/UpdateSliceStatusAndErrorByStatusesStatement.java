/*
 * Reusable update of status and error for the slices of one task whose status equals either the
 * fifth or the sixth bound value, six slots in all.
 */
package com.heytap.cloudkit.libcommon.db.io;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class UpdateSliceStatusAndErrorByStatusesStatement extends SharedSQLiteStatement {
    public UpdateSliceStatusAndErrorByStatusesStatement(RoomDatabase database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        return "update CloudSliceFile set status=?, error_code=?, error_msg=? where file_task_id=? AND (status =? or status =?)";
    }
}
