/*
 * Reusable Room statement setting io_url (index 1) and complete_url (index 2) on rows matched by
 * module, zone, type, file_uri, md5 and share_info at indexes 3 to 8.
 */
package com.heytap.cloudkit.libcommon.db.io;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class UpdateFileUrls extends SharedSQLiteStatement {
    public @Override
    String createQuery() {
        return "UPDATE cloudIOFile SET io_url=?, complete_url=? WHERE module=? AND zone=? AND type=? AND file_uri=? AND md5=? AND share_info=?";
    }

    public UpdateFileUrls(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }
}
