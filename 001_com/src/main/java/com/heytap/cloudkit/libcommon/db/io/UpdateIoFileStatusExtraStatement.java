/*
 * Updates status, both error codes, error_msg, update_time, priority, extra, record_id and
 * limit_type at indexes 1 to 9, matching rows on eight path-based key columns at indexes 10 to 17.
 */
package com.heytap.cloudkit.libcommon.db.io;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class UpdateIoFileStatusExtraStatement extends SharedSQLiteStatement {
    public UpdateIoFileStatusExtraStatement(RoomDatabase database) {
        super(database);
    }

    @Override
    public String createQuery() {
        return "UPDATE cloudIOFile SET status=?, error_code=?, sub_error_code=?, error_msg=?, update_time=?, priority=?, extra=?, record_id=?, limit_type=? WHERE module=? AND zone=? AND type=? AND file_path=? AND md5=? AND cloud_id =? AND thumb_info=? AND share_info=?";
    }
}
