/*
 * Shared Room statement that overwrites ten columns of cloudIOFile rows: arguments 1 to 10 are the
 * new values, and arguments 11 to 18 must all match module, zone, type, file_path, md5, cloud_id,
 * thumb_info and share_info.
 */
package com.heytap.cloudkit.libcommon.db.io;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class UpdateCloudIoFileStatement extends SharedSQLiteStatement {
    public UpdateCloudIoFileStatement(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    @Override
    public final String createQuery() {
        return "UPDATE cloudIOFile SET status=?, error_code=?, sub_error_code=?, error_msg=?, update_time=?, priority=?, extra=?, record_id=?, limit_type=?, file_size=? WHERE module=? AND zone=? AND type=? AND file_path=? AND md5=? AND cloud_id =? AND thumb_info=? AND share_info=?";
    }
}
