/*
 * Writes ten columns, status through file_size, at indexes 1 to 10, then matches rows on eight
 * path-based key columns at indexes 11 to 18; a null key value matches nothing.
 */
package com.heytap.cloudkit.libcommon.db.io;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class UpdateIoFileStatusExtraSizeStatement extends SharedSQLiteStatement {
    public UpdateIoFileStatusExtraSizeStatement(RoomDatabase database) {
        super(database);
    }

    @Override
    public String createQuery() {
        return "UPDATE cloudIOFile SET status=?, error_code=?, sub_error_code=?, error_msg=?, update_time=?, priority=?, extra=?, record_id=?, limit_type=?, file_size=? WHERE module=? AND zone=? AND type=? AND file_path=? AND md5=? AND cloud_id =? AND thumb_info=? AND share_info=?";
    }
}
