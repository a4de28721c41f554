/*
 * Room shared statement with the same SQL as updateStatusByPath. Thirteen values are bound: five
 * status, error and time values, then the eight path-key columns.
 */
package com.heytap.cloudkit.libcommon.db.io;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class UpdateStatusTimeStatement extends SharedSQLiteStatement {
  public UpdateStatusTimeStatement(RoomDatabase database) {
    super(database);
  }

  @Override
  public String createQuery() {
    return "UPDATE cloudIOFile SET status=?, error_code=?, sub_error_code=?, error_msg=?, update_time=? WHERE module=? AND zone=? AND type=? AND file_path=? AND md5=? AND cloud_id =? AND thumb_info=? AND share_info=?";
  }
}
