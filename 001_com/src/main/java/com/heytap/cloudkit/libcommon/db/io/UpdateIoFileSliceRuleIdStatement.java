/*
 * Writes a single slice_rule_id value on rows whose module, zone, type, file_path, md5, cloud_id,
 * thumb_info and share_info all equal the bound values.
 */
package com.heytap.cloudkit.libcommon.db.io;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class UpdateIoFileSliceRuleIdStatement extends SharedSQLiteStatement {
    public UpdateIoFileSliceRuleIdStatement(RoomDatabase database) {
        super(database);
    }

    @Override
    public String createQuery() {
        return "UPDATE cloudIOFile SET slice_rule_id=? WHERE module=? AND zone=?  AND type=? AND file_path=? AND md5=? AND cloud_id =? AND thumb_info=? AND share_info=?";
    }
}
