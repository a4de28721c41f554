/*
 * Reusable Room statement setting nine columns, status through limit_type at indexes 1 to 9, on
 * rows matched by eight keys, module through share_info, at indexes 10 to 17; file_size is left
 * unchanged.
 */
package com.heytap.cloudkit.libcommon.db.io;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class UpdateFileStatusByKeys extends SharedSQLiteStatement {
    public @Override
    String createQuery() {
        return "UPDATE cloudIOFile SET status=?, error_code=?, sub_error_code=?, error_msg=?, update_time=?, priority=?, extra=?, record_id=?, limit_type=? WHERE module=? AND zone=? AND type=? AND file_path=? AND md5=? AND cloud_id =? AND thumb_info=? AND share_info=?";
    }

    public UpdateFileStatusByKeys(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }
}
