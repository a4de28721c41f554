/*
 * Room shared statement that sets io_url and file_size by path key. Ten values are bound: the two
 * new values, then module, zone, type, file_path, md5, cloud_id, thumb_info, share_info.
 */
package com.heytap.cloudkit.libcommon.db.io;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class UpdateUrlAndSizeStatement extends SharedSQLiteStatement {
  public UpdateUrlAndSizeStatement(RoomDatabase database) {
    super(database);
  }

  @Override
  public String createQuery() {
    return "UPDATE cloudIOFile SET io_url=?, file_size=? WHERE module=? AND zone=? AND type=? AND file_path=? AND md5=? AND cloud_id =? AND thumb_info=? AND share_info=?";
  }
}
