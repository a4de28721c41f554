/*
 * Writes cloud_id and check_payload on the cloudIOFile rows whose six URI key columns equal the
 * bound values, eight arguments in total; a null key value matches nothing.
 */
package com.heytap.cloudkit.libcommon.db.io;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class UpdateIoFileCloudIdPayloadStatement extends SharedSQLiteStatement {
    public UpdateIoFileCloudIdPayloadStatement(RoomDatabase database) {
        super(database);
    }

    @Override
    public String createQuery() {
        return "UPDATE cloudIOFile SET cloud_id=?, check_payload=? WHERE module=? AND zone=? AND type=? AND file_uri=? AND md5=? AND share_info=?";
    }
}
