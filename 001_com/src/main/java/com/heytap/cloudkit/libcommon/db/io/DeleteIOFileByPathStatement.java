/*
 * Holds a reusable Room statement that deletes cloudIOFile rows matching eight identifying
 * columns, including file_path, cloud_id and thumb_info.
 */
package com.heytap.cloudkit.libcommon.db.io;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class DeleteIOFileByPathStatement extends SharedSQLiteStatement {
    public DeleteIOFileByPathStatement(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    @Override // androidx.room.SharedSQLiteStatement
    public final String createQuery() {
        // Under SQL equality, binding NULL to any of the eight placeholders matches no row, so
        // nothing is deleted.
        return "DELETE from cloudIOFile WHERE module=? AND zone=? AND type=? AND file_path=? AND md5=? AND cloud_id =? AND thumb_info=? AND share_info=?";
    }
}
