/*
 * Holds a reusable Room statement that rewrites the status, error fields, priority, extra, record
 * id, space id, limit type and ignore-space flag of one cloudIOFile row.
 */
package com.heytap.cloudkit.libcommon.db.io;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class UpdateIOFileRecordStatement extends SharedSQLiteStatement {
    public UpdateIOFileRecordStatement(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    @Override // androidx.room.SharedSQLiteStatement
    public final String createQuery() {
        // The first eleven placeholders are new values. Indices 12 to 17 choose the row by module,
        // zone, type, file_uri, md5 and share_info.
        return "UPDATE cloudIOFile SET status=?, error_code=?, sub_error_code=?, error_msg=?, update_time=?, priority=?, extra=?, record_id=?, space_id=?, limit_type=?, ignore_space_logic=? WHERE module=? AND zone=? AND type=? AND file_uri=? AND md5=? AND share_info=?";
    }
}
