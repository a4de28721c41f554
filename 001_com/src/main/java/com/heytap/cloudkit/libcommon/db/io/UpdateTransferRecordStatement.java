/*
 * Room shared statement that sets data, success_count and fail_count on the
 * CloudTransferRecordEntity row whose _key equals the fourth bound value.
 */
package com.heytap.cloudkit.libcommon.db.io;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class UpdateTransferRecordStatement extends SharedSQLiteStatement {
  public UpdateTransferRecordStatement(RoomDatabase database) {
    super(database);
  }

  @Override
  public String createQuery() {
    return "UPDATE CloudTransferRecordEntity SET data=?, success_count=?, fail_count=? WHERE _key=? ";
  }
}
