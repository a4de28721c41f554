/*
 * Supplies the SQL for the shared statement that deletes every row of collect_privacy;
 * CollectPrivacyDao_Impl acquires, runs and releases it.
 */
package com.nearme.note.db.daos;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class DeleteAllCollectPrivacyStatement extends SharedSQLiteStatement {
  public DeleteAllCollectPrivacyStatement(RoomDatabase database) {
    super(database);
  }

  @Override
  @NonNull
  public final String createQuery() {
    return "DELETE FROM collect_privacy";
  }
}
