/*
 * Deletes cloudIOFile rows matching all eight path-based key columns, bound in the order shown;
 * since = never matches NULL, a null bound value deletes nothing.
 */
package com.heytap.cloudkit.libcommon.db.io;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class DeleteIoFileByPathStatement extends SharedSQLiteStatement {
    public DeleteIoFileByPathStatement(RoomDatabase database) {
        super(database);
    }

    @Override
    public String createQuery() {
        return "DELETE from cloudIOFile WHERE module=? AND zone=? AND type=? AND file_path=? AND md5=? AND cloud_id =? AND thumb_info=? AND share_info=?";
    }
}
