/*
 * Sets io_url and file_size at indexes 1 and 2 on cloudIOFile rows matched by eight path-based key
 * columns, with module at 3 through share_info at 10.
 */
package com.heytap.cloudkit.libcommon.db.io;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class UpdateIoFileUrlAndSizeStatement extends SharedSQLiteStatement {
    public UpdateIoFileUrlAndSizeStatement(RoomDatabase database) {
        super(database);
    }

    @Override
    public String createQuery() {
        return "UPDATE cloudIOFile SET io_url=?, file_size=? WHERE module=? AND zone=? AND type=? AND file_path=? AND md5=? AND cloud_id =? AND thumb_info=? AND share_info=?";
    }
}
