/*
 * Reusable Room statement writing cloud_id (index 1) and check_payload (index 2) to cloudIOFile
 * rows matched by module, zone, type, file_uri, md5 and share_info at indexes 3 to 8.
 */
package com.heytap.cloudkit.libcommon.db.io;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class UpdateCloudIdAndPayload extends SharedSQLiteStatement {
    public @Override
    String createQuery() {
        return "UPDATE cloudIOFile SET cloud_id=?, check_payload=? WHERE module=? AND zone=? AND type=? AND file_uri=? AND md5=? AND share_info=?";
    }

    public UpdateCloudIdAndPayload(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }
}
