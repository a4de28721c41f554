/*
 * Room shared statement with the same SQL as updateStatusAndSpaceByUri. Seventeen values are
 * bound: eleven SET values from status to ignore_space_logic, then the six URI-key columns.
 */
package com.heytap.cloudkit.libcommon.db.io;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class UpdateStatusByUriStatement extends SharedSQLiteStatement {
  public UpdateStatusByUriStatement(RoomDatabase database) {
    super(database);
  }

  @Override
  public String createQuery() {
    return "UPDATE cloudIOFile SET status=?, error_code=?, sub_error_code=?, error_msg=?, update_time=?, priority=?, extra=?, record_id=?, space_id=?, limit_type=?, ignore_space_logic=? WHERE module=? AND zone=? AND type=? AND file_uri=? AND md5=? AND share_info=?";
  }
}
