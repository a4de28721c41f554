/*
 * Supplies a reusable Room statement deleting the CloudKeyValue row whose cloudkey equals the one
 * bound argument; a bound NULL matches no row.
 */
package com.heytap.cloudkit.libcommon.db.kv;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class DeleteKeyStatement extends SharedSQLiteStatement {
  public DeleteKeyStatement(RoomDatabase database) {
    super(database);
  }

  @Override
  public String createQuery() {
    return "delete from CloudKeyValue where cloudkey=?";
  }
}
