/*
 * Reusable Room statement setting io_url (index 1) and file_size (index 2) on rows matched by
 * module, zone, type, file_path, md5, cloud_id, thumb_info and share_info at indexes 3 to 10.
 */
package com.heytap.cloudkit.libcommon.db.io;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class UpdateUrlAndSize extends SharedSQLiteStatement {
    public @Override
    String createQuery() {
        return "UPDATE cloudIOFile SET io_url=?, file_size=? WHERE module=? AND zone=? AND type=? AND file_path=? AND md5=? AND cloud_id =? AND thumb_info=? AND share_info=?";
    }

    public UpdateUrlAndSize(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }
}
