/*
 * Room shared statement that deletes CloudIOFile rows by module and zone, bound in that order.
 */
package com.heytap.cloudkit.libcommon.db.io;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class DeleteByModuleAndZoneStatement extends SharedSQLiteStatement {
  public DeleteByModuleAndZoneStatement(RoomDatabase database) {
    super(database);
  }

  @Override
  public String createQuery() {
    return "DELETE from cloudIOFile WHERE module=? and zone=?";
  }
}
