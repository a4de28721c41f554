/*
 * Provides a shared Room delete for cloudIOFile keyed on file_path rather than file_uri, with
 * eight placeholders bound in order: module, zone, type, file_path, md5, cloud_id, thumb_info and
 * share_info.
 */
package com.heytap.cloudkit.libcommon.db.io;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class CloudIOFileDeleteByPathStatement extends SharedSQLiteStatement {
    @Override // androidx.room.SharedSQLiteStatement
    public final String createQuery() {
        return "DELETE from cloudIOFile WHERE module=? AND zone=? AND type=? AND file_path=? AND md5=? AND cloud_id =? AND thumb_info=? AND share_info=?";
    }

    public CloudIOFileDeleteByPathStatement(final RoomDatabase roomDatabase) {
        super(roomDatabase);
    }
}
