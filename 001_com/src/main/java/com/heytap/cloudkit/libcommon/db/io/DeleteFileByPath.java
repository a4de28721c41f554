/*
 * Reusable Room statement deleting cloudIOFile rows matching all eight bound keys, in order
 * module, zone, type, file_path, md5, cloud_id, thumb_info, share_info; a NULL key matches
 * nothing.
 */
package com.heytap.cloudkit.libcommon.db.io;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class DeleteFileByPath extends SharedSQLiteStatement {
    public @Override
    String createQuery() {
        return "DELETE from cloudIOFile WHERE module=? AND zone=? AND type=? AND file_path=? AND md5=? AND cloud_id =? AND thumb_info=? AND share_info=?";
    }

    public DeleteFileByPath(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }
}
