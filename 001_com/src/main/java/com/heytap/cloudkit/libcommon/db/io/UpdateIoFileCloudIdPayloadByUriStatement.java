/*
 * Sets cloud_id and check_payload at indexes 1 and 2 on rows matched by the URI key columns, so
 * module is bound at 3 and share_info at 8.
 */
package com.heytap.cloudkit.libcommon.db.io;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class UpdateIoFileCloudIdPayloadByUriStatement extends SharedSQLiteStatement {
    public UpdateIoFileCloudIdPayloadByUriStatement(RoomDatabase database) {
        super(database);
    }

    @Override
    public String createQuery() {
        return "UPDATE cloudIOFile SET cloud_id=?, check_payload=? WHERE module=? AND zone=? AND type=? AND file_uri=? AND md5=? AND share_info=?";
    }
}
