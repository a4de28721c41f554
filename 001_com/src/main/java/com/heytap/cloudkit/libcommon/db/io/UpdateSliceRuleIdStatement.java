/*
 * Room shared statement that sets slice_rule_id by path key. Nine values are bound: the new id,
 * then module, zone, type, file_path, md5, cloud_id, thumb_info, share_info.
 */
package com.heytap.cloudkit.libcommon.db.io;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class UpdateSliceRuleIdStatement extends SharedSQLiteStatement {
  public UpdateSliceRuleIdStatement(RoomDatabase database) {
    super(database);
  }

  @Override
  public String createQuery() {
    return "UPDATE cloudIOFile SET slice_rule_id=? WHERE module=? AND zone=?  AND type=? AND file_path=? AND md5=? AND cloud_id =? AND thumb_info=? AND share_info=?";
  }
}
