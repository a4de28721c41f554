/*
 * Sets file_size, bound first, on cloudIOFile rows matched by module, zone, type, file_uri, md5
 * and share_info at indexes 2 to 7.
 */
package com.heytap.cloudkit.libcommon.db.io;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class UpdateIoFileSizeByUriStatement extends SharedSQLiteStatement {
    public UpdateIoFileSizeByUriStatement(RoomDatabase database) {
        super(database);
    }

    @Override
    public String createQuery() {
        return "UPDATE cloudIOFile SET file_size=? WHERE module=? AND zone=?  AND type=? AND file_uri=? AND md5=? AND share_info=?";
    }
}
