/*
 * Reusable Room statement setting ten columns, status through file_size at indexes 1 to 10, on
 * rows matched by module, zone, type, file_path, md5, cloud_id, thumb_info and share_info at
 * indexes 11 to 18.
 */
package com.heytap.cloudkit.libcommon.db.io;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class UpdateFileStatusAndSize extends SharedSQLiteStatement {
    public @Override
    String createQuery() {
        return "UPDATE cloudIOFile SET status=?, error_code=?, sub_error_code=?, error_msg=?, update_time=?, priority=?, extra=?, record_id=?, limit_type=?, file_size=? WHERE module=? AND zone=? AND type=? AND file_path=? AND md5=? AND cloud_id =? AND thumb_info=? AND share_info=?";
    }

    public UpdateFileStatusAndSize(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }
}
