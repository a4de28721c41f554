/*
 * Holds a reusable Room statement that changes only status, error details and update time of
 * cloudIOFile rows matched by the URI-based columns.
 */
package com.heytap.cloudkit.libcommon.db.io;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class UpdateIOFileStatusStatement extends SharedSQLiteStatement {
    public UpdateIOFileStatusStatement(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    @Override // androidx.room.SharedSQLiteStatement
    public final String createQuery() {
        // Five SET values come first at indices 1 to 5. Indices 6 to 11 select rows by module,
        // zone, type, file_uri, md5 and share_info.
        return "UPDATE cloudIOFile SET status=?, error_code=?, sub_error_code=?, error_msg=?, update_time=?  WHERE module=? AND zone=? AND type=? AND file_uri=? AND md5=? AND share_info=?";
    }
}
