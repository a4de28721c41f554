/*
 * Provides a shared Room delete for cloudIOFile whose six placeholders take, in order, module,
 * zone, type, file URI, md5 and share info, so a row must match all six to be removed.
 */
package com.heytap.cloudkit.libcommon.db.io;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class CloudIOFileDeleteByKeyStatement extends SharedSQLiteStatement {
    @Override // androidx.room.SharedSQLiteStatement
    public final String createQuery() {
        return "DELETE from cloudIOFile WHERE module=? AND zone=?  AND type=? AND file_uri=? AND md5=? AND share_info=?";
    }

    public CloudIOFileDeleteByKeyStatement(final RoomDatabase roomDatabase) {
        super(roomDatabase);
    }
}
