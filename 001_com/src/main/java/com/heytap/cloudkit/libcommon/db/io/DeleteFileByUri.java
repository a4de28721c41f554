/*
 * Reusable Room statement deleting cloudIOFile rows that match six keys, in order module, zone,
 * type, file_uri, md5, share_info; with plain =, a NULL key deletes nothing.
 */
package com.heytap.cloudkit.libcommon.db.io;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class DeleteFileByUri extends SharedSQLiteStatement {
    public @Override
    String createQuery() {
        return "DELETE from cloudIOFile WHERE module=? AND zone=?  AND type=? AND file_uri=? AND md5=? AND share_info=?";
    }

    public DeleteFileByUri(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }
}
