/*
 * Updates status, error_code, sub_error_code, error_msg and update_time at indexes 1 to 5 on rows
 * matched by eight path-based key columns at indexes 6 to 13.
 */
package com.heytap.cloudkit.libcommon.db.io;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class UpdateIoFileStatusStatement3 extends SharedSQLiteStatement {
    public UpdateIoFileStatusStatement3(RoomDatabase database) {
        super(database);
    }

    @Override
    public String createQuery() {
        return "UPDATE cloudIOFile SET status=?, error_code=?, sub_error_code=?, error_msg=?, update_time=? WHERE module=? AND zone=? AND type=? AND file_path=? AND md5=? AND cloud_id =? AND thumb_info=? AND share_info=?";
    }
}
