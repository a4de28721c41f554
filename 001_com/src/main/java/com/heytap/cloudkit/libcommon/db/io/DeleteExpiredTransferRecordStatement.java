/*
 * Room shared statement that deletes CloudTransferRecordEntity rows whose data column is strictly
 * less than the one bound value.
 */
package com.heytap.cloudkit.libcommon.db.io;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class DeleteExpiredTransferRecordStatement extends SharedSQLiteStatement {
  public DeleteExpiredTransferRecordStatement(RoomDatabase database) {
    super(database);
  }

  @Override
  public String createQuery() {
    return "DELETE FROM CloudTransferRecordEntity WHERE data < ? ";
  }
}
