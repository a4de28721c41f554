/*
 * Implements the key-value DAO over CloudKeyValue, with every method opening and ending its own
 * Room transaction, so callers need no setup. Inserts go through the insert adapter as
 * insert-or-replace, prefix deletes reuse one shared compiled statement, and lookups borrow a
 * pooled one-argument query.
 */
package com.heytap.cloudkit.libcommon.db.kv;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.heytap.cloudkit.libcommon.db.CloudDataBase;

public final class KeyValueDaoImpl4 implements KeyValueDao {
  public final RoomDatabase database;

  public final KeyValueInsertAdapter4 insertAdapter;

  public final DeletePrefixStatement4 deletePrefixStatement;

  public KeyValueDaoImpl4(CloudDataBase database) {
    this.database = database;
    this.insertAdapter = new KeyValueInsertAdapter4(database);
    // created but not kept
    new DeleteKeyStatement4(database);
    this.deletePrefixStatement = new DeletePrefixStatement4(database);
    new DeleteAllStatement4(database);
  }

  /**
   * Returns the SQLite rowid of the written row; a row that already has the same key is replaced,
   * and an exception bypasses setTransactionSuccessful so the transaction rolls back.
   */
  @Override
  public long insert(final KeyValueEntity keyValue) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      final long _result = insertAdapter.insertAndReturnId(keyValue);
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Binds before beginning the transaction and releases the shared statement only after ending it,
   * which returns it for reuse even when the delete throws. A null prefix produces a NULL pattern,
   * deletes nothing and returns 0.
   */
  @Override
  public int deleteByPrefix(final String prefix) {
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = deletePrefixStatement.acquire();
    if (prefix == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, prefix);
    }
    database.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
      deletePrefixStatement.release(_stmt);
    }
  }

  /**
   * Returns null when no row has the key and also when the stored value is NULL, so callers cannot
   * distinguish these; a null key never matches a row.
   */
  @Override
  public String getValue(final String key) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select cloudvalue from CloudKeyValue where cloudkey=?", 1);
    if (key == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, key);
    }
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(database, _statement, false, null);
      try {
        final String _result;
        if(_cursor.moveToFirst()) {
          if (_cursor.isNull(0)) {
            _result = null;
          } else {
            _result = _cursor.getString(0);
          }
        } else {
          _result = null;
        }
        database.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      database.endTransaction();
    }
  }

}
