/*
 * Sets space_id and server_extra at indexes 1 and 2 on rows matched by the six URI key columns,
 * with module at index 3 through share_info at 8.
 */
package com.heytap.cloudkit.libcommon.db.io;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class UpdateIoFileSpaceIdStatement extends SharedSQLiteStatement {
    public UpdateIoFileSpaceIdStatement(RoomDatabase database) {
        super(database);
    }

    @Override
    public String createQuery() {
        return "UPDATE cloudIOFile SET space_id=?, server_extra=? WHERE module=? AND zone=? AND type=? AND file_uri=? AND md5=? AND share_info=?";
    }
}
