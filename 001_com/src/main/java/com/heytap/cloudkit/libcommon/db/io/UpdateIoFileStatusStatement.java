/*
 * Reusable update that writes status, error_code, sub_error_code, error_msg and update_time on
 * cloudIOFile rows matching all eight of module, zone, type, file_path, md5, cloud_id, thumb_info
 * and share_info, thirteen values in all.
 */
package com.heytap.cloudkit.libcommon.db.io;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class UpdateIoFileStatusStatement extends SharedSQLiteStatement {
    public UpdateIoFileStatusStatement(RoomDatabase database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        return "UPDATE cloudIOFile SET status=?, error_code=?, sub_error_code=?, error_msg=?, update_time=? WHERE module=? AND zone=? AND type=? AND file_path=? AND md5=? AND cloud_id =? AND thumb_info=? AND share_info=?";
    }
}
