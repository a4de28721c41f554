/*
 * Writes one cache_uri value, then matches rows on module, zone, type, file_path, md5, cloud_id,
 * thumb_info and share_info, for nine bind arguments in all.
 */
package com.heytap.cloudkit.libcommon.db.io;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class UpdateIoFileCacheUriStatement extends SharedSQLiteStatement {
    public UpdateIoFileCacheUriStatement(RoomDatabase database) {
        super(database);
    }

    @Override
    public String createQuery() {
        return "UPDATE cloudIOFile SET cache_uri=? WHERE module=? AND zone=?  AND type=? AND file_path=? AND md5=? AND cloud_id =? AND thumb_info=? AND share_info=?";
    }
}
