/*
 * Supplies Room's shared statement that deletes each CloudKeyValue row; Room compiles it once and
 * reuses it between acquire and release calls.
 */
package com.heytap.cloudkit.libcommon.db.kv;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class DeleteAllStatement4 extends SharedSQLiteStatement {
  public DeleteAllStatement4(RoomDatabase database) {
    super(database);
  }

  @Override
  public String createQuery() {
    return "delete from CloudKeyValue";
  }
}
