/*
 * Reusable update of cloud_id and check_payload on cloudIOFile rows. It takes eight values: those
 * two first, then module, zone, type, file_uri, md5 and share_info to select the rows.
 */
package com.heytap.cloudkit.libcommon.db.io;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class UpdateIoFileCloudIdStatement extends SharedSQLiteStatement {
    public UpdateIoFileCloudIdStatement(RoomDatabase database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        return "UPDATE cloudIOFile SET cloud_id=?, check_payload=? WHERE module=? AND zone=? AND type=? AND file_uri=? AND md5=? AND share_info=?";
    }
}
