/*
 * Reusable Room statement setting cache_uri (index 1) on cloudIOFile rows matched by eight keys at
 * indexes 2 to 9: module, zone, type, file_path, md5, cloud_id, thumb_info, share_info.
 */
package com.heytap.cloudkit.libcommon.db.io;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class UpdateCacheUri extends SharedSQLiteStatement {
    public @Override
    String createQuery() {
        return "UPDATE cloudIOFile SET cache_uri=? WHERE module=? AND zone=?  AND type=? AND file_path=? AND md5=? AND cloud_id =? AND thumb_info=? AND share_info=?";
    }

    public UpdateCacheUri(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }
}
