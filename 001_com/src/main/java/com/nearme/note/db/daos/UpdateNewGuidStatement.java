/*
 * Supplies the SQL for the shared statement that renames a guid in alarm_note; the first argument
 * is the new guid, the second the old one.
 */
package com.nearme.note.db.daos;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class UpdateNewGuidStatement extends SharedSQLiteStatement {
  public UpdateNewGuidStatement(RoomDatabase database) {
    super(database);
  }

  @Override
  @NonNull
  public final String createQuery() {
    return "update alarm_note set guid=? where guid=?";
  }
}
