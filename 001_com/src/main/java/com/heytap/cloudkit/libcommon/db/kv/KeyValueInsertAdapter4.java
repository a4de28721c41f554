/*
 * Builds and binds Room's insert-or-replace statement for CloudKeyValue; it writes both columns,
 * so a row already using the same key is overwritten rather than refused.
 */
package com.heytap.cloudkit.libcommon.db.kv;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class KeyValueInsertAdapter4 extends EntityInsertionAdapter<KeyValueEntity> {
  public KeyValueInsertAdapter4(RoomDatabase database) {
    super(database);
  }

  @Override
  public String createQuery() {
    return "INSERT OR REPLACE INTO `CloudKeyValue` (`cloudkey`,`cloudvalue`) VALUES (?,?)";
  }

  @Override
  public void bind(SupportSQLiteStatement stmt, KeyValueEntity value) {
    if (value.cloudKey == null) {
      stmt.bindNull(1);
    } else {
      stmt.bindString(1, value.cloudKey);
    }
    if (value.cloudValue == null) {
      stmt.bindNull(2);
    } else {
      stmt.bindString(2, value.cloudValue);
    }
  }

}
