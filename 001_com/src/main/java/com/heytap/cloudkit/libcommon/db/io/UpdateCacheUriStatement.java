/*
 * Room shared statement that sets cache_uri by path key. Nine values are bound: cache_uri, then
 * module, zone, type, file_path, md5, cloud_id, thumb_info, share_info.
 */
package com.heytap.cloudkit.libcommon.db.io;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class UpdateCacheUriStatement extends SharedSQLiteStatement {
  public UpdateCacheUriStatement(RoomDatabase database) {
    super(database);
  }

  @Override
  public String createQuery() {
    return "UPDATE cloudIOFile SET cache_uri=? WHERE module=? AND zone=?  AND type=? AND file_path=? AND md5=? AND cloud_id =? AND thumb_info=? AND share_info=?";
  }
}
