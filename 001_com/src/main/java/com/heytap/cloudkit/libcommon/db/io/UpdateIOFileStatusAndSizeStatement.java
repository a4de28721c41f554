/*
 * Holds a reusable Room statement that updates the same status and info columns as the
 * path-matched update and also file_size, choosing rows by path, cloud id and thumb info.
 */
package com.heytap.cloudkit.libcommon.db.io;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class UpdateIOFileStatusAndSizeStatement extends SharedSQLiteStatement {
    public UpdateIOFileStatusAndSizeStatement(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    @Override // androidx.room.SharedSQLiteStatement
    public final String createQuery() {
        // file_size is the tenth SET value, so the eight selecting values begin at index 11 and
        // end at 18.
        return "UPDATE cloudIOFile SET status=?, error_code=?, sub_error_code=?, error_msg=?, update_time=?, priority=?, extra=?, record_id=?, limit_type=?, file_size=? WHERE module=? AND zone=? AND type=? AND file_path=? AND md5=? AND cloud_id =? AND thumb_info=? AND share_info=?";
    }
}
