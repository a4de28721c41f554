/*
 * Provides a shared Room update that replaces only io_url and complete_url, placeholders 1 and 2,
 * on cloudIOFile rows matched by the six values in placeholders 3 to 8.
 */
package com.heytap.cloudkit.libcommon.db.io;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class CloudIOFileUpdateUrlsStatement extends SharedSQLiteStatement {
    @Override // androidx.room.SharedSQLiteStatement
    public final String createQuery() {
        return "UPDATE cloudIOFile SET io_url=?, complete_url=? WHERE module=? AND zone=? AND type=? AND file_uri=? AND md5=? AND share_info=?";
    }

    public CloudIOFileUpdateUrlsStatement(final RoomDatabase roomDatabase) {
        super(roomDatabase);
    }
}
