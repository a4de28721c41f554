/*
 * Room shared statement that deletes every CloudIOFile row of one module, the single bound value.
 */
package com.heytap.cloudkit.libcommon.db.io;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class DeleteByModuleStatement extends SharedSQLiteStatement {
  public DeleteByModuleStatement(RoomDatabase database) {
    super(database);
  }

  @Override
  public String createQuery() {
    return "DELETE from cloudIOFile WHERE module=?";
  }
}
