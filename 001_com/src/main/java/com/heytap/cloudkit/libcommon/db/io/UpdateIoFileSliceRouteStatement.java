/*
 * Sets slice_rule_id and user_route at indexes 1 and 2 on rows matched by the six URI key columns,
 * bound at indexes 3 to 8.
 */
package com.heytap.cloudkit.libcommon.db.io;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class UpdateIoFileSliceRouteStatement extends SharedSQLiteStatement {
    public UpdateIoFileSliceRouteStatement(RoomDatabase database) {
        super(database);
    }

    @Override
    public String createQuery() {
        return "UPDATE cloudIOFile SET slice_rule_id=?, user_route=? WHERE module=? AND zone=? AND type=? AND file_uri=? AND md5=? AND share_info=?";
    }
}
