/*
 * Holds a reusable Room statement that deletes cloudIOFile rows matching module, zone, type,
 * file_uri, md5 and share_info, bound in that order as indices 1 to 6.
 */
package com.heytap.cloudkit.libcommon.db.io;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class DeleteIOFileByUriStatement extends SharedSQLiteStatement {
    public DeleteIOFileByUriStatement(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    @Override // androidx.room.SharedSQLiteStatement
    public final String createQuery() {
        return "DELETE from cloudIOFile WHERE module=? AND zone=?  AND type=? AND file_uri=? AND md5=? AND share_info=?";
    }
}
