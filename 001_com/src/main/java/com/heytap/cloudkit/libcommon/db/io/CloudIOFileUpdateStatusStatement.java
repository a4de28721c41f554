/*
 * Provides a shared Room update that records a transfer outcome on cloudIOFile: placeholders 1 to
 * 5 set status, error code, sub error code, message and update time, and 6 to 11 pick the rows.
 */
package com.heytap.cloudkit.libcommon.db.io;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class CloudIOFileUpdateStatusStatement extends SharedSQLiteStatement {
    @Override // androidx.room.SharedSQLiteStatement
    public final String createQuery() {
        return "UPDATE cloudIOFile SET status=?, error_code=?, sub_error_code=?, error_msg=?, update_time=?  WHERE module=? AND zone=? AND type=? AND file_uri=? AND md5=? AND share_info=?";
    }

    public CloudIOFileUpdateStatusStatement(final RoomDatabase roomDatabase) {
        super(roomDatabase);
    }
}
