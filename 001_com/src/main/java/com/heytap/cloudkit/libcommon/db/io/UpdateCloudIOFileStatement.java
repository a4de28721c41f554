/*
 * Shared Room statement that rewrites the status, error fields, update time, priority, extra,
 * record id and limit type of cloudIOFile rows; placeholders 1 to 9 are the new values and 10 to
 * 17 the match keys.
 */
package com.heytap.cloudkit.libcommon.db.io;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class UpdateCloudIOFileStatement extends SharedSQLiteStatement {
    @Override // androidx.room.SharedSQLiteStatement
    public String createQuery() {
        // Binding NULL to any key placeholder matches no row, because = never holds for NULL in
        // SQL.
        return "UPDATE cloudIOFile SET status=?, error_code=?, sub_error_code=?, error_msg=?, update_time=?, priority=?, extra=?, record_id=?, limit_type=? WHERE module=? AND zone=? AND type=? AND file_path=? AND md5=? AND cloud_id =? AND thumb_info=? AND share_info=?";
    }

    public UpdateCloudIOFileStatement(RoomDatabase database) {
        super(database);
    }
}
