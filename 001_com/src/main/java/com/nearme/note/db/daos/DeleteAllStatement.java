/*
 * Supplies the SQL for the shared statement that empties alarm_note, which
 * AlarmNoteDao_Impl.deleteAll runs.
 */
package com.nearme.note.db.daos;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class DeleteAllStatement extends SharedSQLiteStatement {
  public DeleteAllStatement(RoomDatabase database) {
    super(database);
  }

  @Override
  @NonNull
  public final String createQuery() {
    return "delete from alarm_note";
  }
}
