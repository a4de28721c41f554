/*
 * Holds a reusable Room statement that sets file_size on the cloudIOFile rows matched by the six
 * URI-based columns.
 */
package com.heytap.cloudkit.libcommon.db.io;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class UpdateIOFileSizeStatement extends SharedSQLiteStatement {
    public UpdateIOFileSizeStatement(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    @Override // androidx.room.SharedSQLiteStatement
    public final String createQuery() {
        // Index 1 is the new size. Indices 2 to 7 are module, zone, type, file_uri, md5 and
        // share_info.
        return "UPDATE cloudIOFile SET file_size=? WHERE module=? AND zone=?  AND type=? AND file_uri=? AND md5=? AND share_info=?";
    }
}
