/*
 * Supplies a reusable prefix delete: the bound text gets '%' appended, so "ab" removes "ab" and
 * "abc", while '_' in the text matches any character.
 */
package com.heytap.cloudkit.libcommon.db.kv;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class DeletePrefixStatement3 extends SharedSQLiteStatement {
  public DeletePrefixStatement3(RoomDatabase database) {
    super(database);
  }

  @Override
  public String createQuery() {
    return "delete from CloudKeyValue where cloudkey LIKE ? || '%'";
  }
}
