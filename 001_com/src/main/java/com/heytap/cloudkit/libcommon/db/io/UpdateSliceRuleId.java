/*
 * Reusable Room statement setting slice_rule_id (index 1) on cloudIOFile rows matched by module,
 * zone, type, file_path, md5, cloud_id, thumb_info and share_info at indexes 2 to 9.
 */
package com.heytap.cloudkit.libcommon.db.io;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class UpdateSliceRuleId extends SharedSQLiteStatement {
    public @Override
    String createQuery() {
        return "UPDATE cloudIOFile SET slice_rule_id=? WHERE module=? AND zone=?  AND type=? AND file_path=? AND md5=? AND cloud_id =? AND thumb_info=? AND share_info=?";
    }

    public UpdateSliceRuleId(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }
}
