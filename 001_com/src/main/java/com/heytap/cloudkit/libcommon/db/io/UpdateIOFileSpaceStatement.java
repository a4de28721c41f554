/*
 * Holds a reusable Room statement that sets space_id and server_extra on cloudIOFile rows chosen
 * by the six URI-based columns.
 */
package com.heytap.cloudkit.libcommon.db.io;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class UpdateIOFileSpaceStatement extends SharedSQLiteStatement {
    public UpdateIOFileSpaceStatement(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    @Override // androidx.room.SharedSQLiteStatement
    public final String createQuery() {
        // Indices 1 and 2 are the new values, and indices 3 to 8 select the rows.
        return "UPDATE cloudIOFile SET space_id=?, server_extra=? WHERE module=? AND zone=? AND type=? AND file_uri=? AND md5=? AND share_info=?";
    }
}
