/*
 * Holds a reusable Room statement that updates status, error details, update time, priority,
 * extra, record id and limit type of cloudIOFile rows matched by path instead of URI.
 */
package com.heytap.cloudkit.libcommon.db.io;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class UpdateIOFileStatusAndInfoStatement extends SharedSQLiteStatement {
    public UpdateIOFileStatusAndInfoStatement(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    @Override // androidx.room.SharedSQLiteStatement
    public final String createQuery() {
        // Nine SET values come first. Indices 10 to 17 select rows by module, zone, type,
        // file_path, md5, cloud_id, thumb_info and share_info.
        return "UPDATE cloudIOFile SET status=?, error_code=?, sub_error_code=?, error_msg=?, update_time=?, priority=?, extra=?, record_id=?, limit_type=? WHERE module=? AND zone=? AND type=? AND file_path=? AND md5=? AND cloud_id =? AND thumb_info=? AND share_info=?";
    }
}
