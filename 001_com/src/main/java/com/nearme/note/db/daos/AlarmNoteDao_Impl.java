/*
 * Implements the alarm_note DAO with two reusable prepared statements. Each is acquired from its
 * shared holder, bound, run inside its own transaction and then released. Both statements and
 * every call share the database passed to the constructor.
 */
package com.nearme.note.db.daos;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

public final class AlarmNoteDao_Impl implements AlarmNoteDao {
  private final RoomDatabase __db;

  private final SharedSQLiteStatement __updateNewGuidStatement;

  private final SharedSQLiteStatement __deleteAllStatement;

  public AlarmNoteDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__updateNewGuidStatement = new UpdateNewGuidStatement(__db);
    this.__deleteAllStatement = new DeleteAllStatement(__db);
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void updateNewGuid(final String newGuid, final String oldGuid) {
    // Room check that rejects this blocking call when it is made inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __updateNewGuidStatement.acquire();
    int _argIndex = 1;
    // Placeholders are 1-based: index 1 is the new guid for SET and index 2 is the old guid
    // matched by WHERE. bindString rejects null, so neither guid may be null.
    _stmt.bindString(_argIndex, newGuid);
    _argIndex = 2;
    _stmt.bindString(_argIndex, oldGuid);
    try {
      // If the update throws, setTransactionSuccessful is skipped, and endTransaction then rolls
      // the change back.
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      // Releasing in the outer finally returns the shared statement even when the transaction
      // fails; otherwise later calls could not reuse it.
      __updateNewGuidStatement.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Same acquire, transaction and release pattern as updateNewGuid, with no arguments to bind.
    final SupportSQLiteStatement _stmt = __deleteAllStatement.acquire();
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __deleteAllStatement.release(_stmt);
    }
  }
}
