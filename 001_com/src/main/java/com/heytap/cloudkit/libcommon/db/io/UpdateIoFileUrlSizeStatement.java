/*
 * Writes a new io_url and file_size, then binds module, zone, type, file_path, md5, cloud_id,
 * thumb_info and share_info, ten arguments in all.
 */
package com.heytap.cloudkit.libcommon.db.io;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class UpdateIoFileUrlSizeStatement extends SharedSQLiteStatement {
    public UpdateIoFileUrlSizeStatement(RoomDatabase database) {
        super(database);
    }

    @Override
    public String createQuery() {
        return "UPDATE cloudIOFile SET io_url=?, file_size=? WHERE module=? AND zone=? AND type=? AND file_path=? AND md5=? AND cloud_id =? AND thumb_info=? AND share_info=?";
    }
}
