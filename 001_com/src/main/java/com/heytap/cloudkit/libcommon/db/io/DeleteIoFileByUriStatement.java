/*
 * Deletes cloudIOFile rows matched on six columns, module through share_info, keying by file_uri
 * rather than file_path; a null bound value matches no row.
 */
package com.heytap.cloudkit.libcommon.db.io;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class DeleteIoFileByUriStatement extends SharedSQLiteStatement {
    public DeleteIoFileByUriStatement(RoomDatabase database) {
        super(database);
    }

    @Override
    public String createQuery() {
        return "DELETE from cloudIOFile WHERE module=? AND zone=?  AND type=? AND file_uri=? AND md5=? AND share_info=?";
    }
}
