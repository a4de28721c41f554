/*
 * Reusable Room statement setting status, error_code, sub_error_code, error_msg and update_time at
 * indexes 1 to 5 on rows matched by module, zone, type, file_uri, md5 and share_info at indexes 6
 * to 11.
 */
package com.heytap.cloudkit.libcommon.db.io;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class UpdateFileStatusOnly extends SharedSQLiteStatement {
    public @Override
    String createQuery() {
        return "UPDATE cloudIOFile SET status=?, error_code=?, sub_error_code=?, error_msg=?, update_time=?  WHERE module=? AND zone=? AND type=? AND file_uri=? AND md5=? AND share_info=?";
    }

    public UpdateFileStatusOnly(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }
}
