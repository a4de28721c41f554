/*
 * Reusable Room statement setting eleven columns, status to ignore_space_logic with space_id at
 * index 9, then matching rows by module, zone, type, file_uri, md5 and share_info at indexes 12 to
 * 17.
 */
package com.heytap.cloudkit.libcommon.db.io;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class UpdateFileStatusAndSpace extends SharedSQLiteStatement {
    public @Override
    String createQuery() {
        return "UPDATE cloudIOFile SET status=?, error_code=?, sub_error_code=?, error_msg=?, update_time=?, priority=?, extra=?, record_id=?, space_id=?, limit_type=?, ignore_space_logic=? WHERE module=? AND zone=? AND type=? AND file_uri=? AND md5=? AND share_info=?";
    }

    public UpdateFileStatusAndSpace(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }
}
