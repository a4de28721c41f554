package com.nearme.note.model;

import android.database.Cursor;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.oplus.note.repo.todo.entity.BooleanConverters;
import com.oplus.note.repo.todo.entity.DateConverters;
import com.oplus.note.repo.todo.entity.StatusEnumConverters;
import com.oplus.note.repo.todo.entity.ToDo;
import com.oplus.note.repo.todo.entity.UUIDConverters;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

public final class ToDoDao_Impl extends ToDoDao {
  private final RoomDatabase __db;

  private final SharedSQLiteStatement __preparedStmtOfUpdateFinishTimeByLocalId;

  private final SharedSQLiteStatement __preparedStmtOfReNewByLocalIdSync;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByGlobalId;

  @Override
  public int updateFinishTimeByLocalId(final Date finishTime, final String localId) {
    // Blocking writes must not run on a thread that is inside a suspending transaction, so this is
    // checked before the shared statement is taken.
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateFinishTimeByLocalId.acquire();
    int _argIndex = 1;
    final Long _tmp = DateConverters.dateToTimestamp(finishTime);
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, _tmp);
    }
    _argIndex = 2;
    _stmt.bindString(_argIndex, localId);
    try {
      __db.beginTransaction();
      try {
        final int _result = _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        __db.endTransaction();
      }
    } finally {
      // The shared statement is released whether or not the update throws; otherwise it stays
      // acquired and cannot be reused.
      __preparedStmtOfUpdateFinishTimeByLocalId.release(_stmt);
    }
  }

  /**
   * Binds the new values first and oldLocalId last. The statement's placeholders follow the SET
   * list and then the WHERE clause, so the argument order here differs from the parameter order.
   */
  @Override
  public int reNewByLocalIdSync(final UUID oldLocalId, final UUID newLocalId, final UUID newGlobalId,
      final Date newFinishTime, final int newColorIndex) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfReNewByLocalIdSync.acquire();
    int _argIndex = 1;
    final String _tmp = UUIDConverters.UUIDToString(newLocalId);
    _stmt.bindString(_argIndex, _tmp);
    _argIndex = 2;
    final String _tmp_1 = UUIDConverters.UUIDToString(newGlobalId);
    _stmt.bindString(_argIndex, _tmp_1);
    _argIndex = 3;
    final Long _tmp_2 = DateConverters.dateToTimestamp(newFinishTime);
    if (_tmp_2 == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, _tmp_2);
    }
    _argIndex = 4;
    _stmt.bindLong(_argIndex, newColorIndex);
    _argIndex = 5;
    final String _tmp_3 = UUIDConverters.UUIDToString(oldLocalId);
    // Only rows matching the old local id are changed. The returned count is zero if that id is
    // already gone, for example after an earlier renew.
    _stmt.bindString(_argIndex, _tmp_3);
    try {
      __db.beginTransaction();
      try {
        final int _result = _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfReNewByLocalIdSync.release(_stmt);
    }
  }

  /**
   * Opens an outer transaction around the base implementation so every DAO call the runnable makes
   * joins it. Any exception skips setTransactionSuccessful and rolls all of it back.
   */
  @Override
  public void runInTransaction(Runnable runnable) {
    __db.beginTransaction();
    try {
      super.runInTransaction(runnable);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Integer> sumToDoDistributionSync(final Date now, final Date today, final Date tomorrow,
      final Date afterTomorrow) {
    // Six counts come back in a fixed order, one row each: finished, no alarm, due today, due
    // tomorrow, due after tomorrow, and overdue. Callers read the list by position, so reordering
    // the SELECTs changes the meaning of every index.
    final String _sql = "SELECT COUNT(local_id) FROM todo WHERE finish_time > 0 AND is_delete = 0 UNION ALL SELECT COUNT(local_id) FROM todo WHERE finish_time == 0 AND alarm_time == 0 AND is_delete = 0 UNION ALL SELECT COUNT(local_id) FROM todo WHERE finish_time == 0 AND alarm_time >= ? AND alarm_time < ? AND is_delete = 0 UNION ALL SELECT COUNT(local_id) FROM todo WHERE finish_time == 0 AND alarm_time >= ? AND alarm_time < ? AND is_delete = 0 UNION ALL SELECT COUNT(local_id) FROM todo WHERE finish_time == 0 AND alarm_time >= ? AND is_delete = 0 UNION ALL SELECT COUNT(local_id) FROM todo WHERE finish_time == 0 AND alarm_time > 0 AND alarm_time < ? AND is_delete = 0";
    // The six placeholders are bound in SQL order, not parameter order: today, tomorrow, tomorrow,
    // afterTomorrow, afterTomorrow, now. Tomorrow and afterTomorrow each appear twice because they
    // close one window and open the next.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 6);
    int _argIndex = 1;
    final Long _tmp = DateConverters.dateToTimestamp(today);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    _argIndex = 2;
    final Long _tmp_1 = DateConverters.dateToTimestamp(tomorrow);
    if (_tmp_1 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp_1);
    }
    _argIndex = 3;
    // Binding tomorrow again makes the "today" and "tomorrow" ranges share an edge. With half-open
    // ranges [today, tomorrow) and [tomorrow, afterTomorrow), an alarm exactly at tomorrow counts
    // once, in the second.
    final Long _tmp_2 = DateConverters.dateToTimestamp(tomorrow);
    if (_tmp_2 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp_2);
    }
    _argIndex = 4;
    final Long _tmp_3 = DateConverters.dateToTimestamp(afterTomorrow);
    if (_tmp_3 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp_3);
    }
    _argIndex = 5;
    final Long _tmp_4 = DateConverters.dateToTimestamp(afterTomorrow);
    if (_tmp_4 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp_4);
    }
    _argIndex = 6;
    // now only bounds the overdue count, so an alarm between now and the end of today is counted
    // both as due today and as overdue when it lies before now.
    final Long _tmp_5 = DateConverters.dateToTimestamp(now);
    if (_tmp_5 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp_5);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each UNION ALL branch is an aggregate and always yields exactly one row, so the list
      // normally holds six entries even on an empty table. A null slot is only kept to stay
      // aligned with the column.
      final List<Integer> _result = new ArrayList<Integer>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Integer _item;
        if (_cursor.isNull(0)) {
          _item = null;
        } else {
          _item = _cursor.getInt(0);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * The base insert logic may issue several statements; wrapping it here keeps them atomic.
   */
  @Override
  public long tripartiteInsert(final ToDo toDo) {
    __db.beginTransaction();
    try {
      long _result = super.tripartiteInsert(toDo);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final ToDo toDo) {
    // Nested calls reuse this transaction because Room transactions nest; only the outermost
    // endTransaction commits.
    __db.beginTransaction();
    try {
      int _result = super.update(toDo);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int updateAll(final List<ToDo> toDoList) {
    __db.beginTransaction();
    try {
      int _result = super.updateAll(toDoList);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int updateFinishTime(final ToDo toDo, final long currentTime) {
    __db.beginTransaction();
    try {
      int _result = super.updateFinishTime(toDo, currentTime);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int updateWithCheckIndex(final ToDo toDo) {
    __db.beginTransaction();
    try {
      int _result = super.updateWithCheckIndex(toDo);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int updateAll(final List<ToDo> toDoList, final boolean isLocal) {
    __db.beginTransaction();
    try {
      int _result = super.updateAll(toDoList, isLocal);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    try {
      __db.beginTransaction();
      try {
        final int _result = _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  /**
   * Returns zero when no row has that globalId.
   */
  @Override
  public int deleteByGlobalId(final String globalId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByGlobalId.acquire();
    int _argIndex = 1;
    _stmt.bindString(_argIndex, globalId);
    try {
      __db.beginTransaction();
      try {
        final int _result = _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteByGlobalId.release(_stmt);
    }
  }

  @Override
  public LiveData<ToDo> getByLocalId(final UUID localId) {
    final String _sql = "SELECT * FROM todo WHERE local_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final String _tmp = UUIDConverters.UUIDToString(localId);
    _statement.bindString(_argIndex, _tmp);
    return __db.getInvalidationTracker().createLiveData(new String[]{"todo"}, false, new Callable<ToDo>() {
      @Override
      @Nullable
      public ToDo call() throws Exception {
        // The cursor is opened on the database through an accessor because the anonymous Callable
        // runs outside this instance's direct field access.
        final Cursor _cursor = DBUtil.query(ToDoDao_Impl.accessDb(ToDoDao_Impl.this), _statement, false, null);
        try {
          // Column indexes are looked up by name once per query, so a missing column fails fast
          // with an exception instead of reading the wrong field.
          final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "local_id");
          final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_id");
          final int _cursorIndexOfGlobalId = CursorUtil.getColumnIndexOrThrow(_cursor, "global_id");
          final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
          final int _cursorIndexOfAlarmTime = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm_time");
          final int _cursorIndexOfNextAlarmTime = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm_next_time");
          final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
          final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
          final int _cursorIndexOfFinishTime = CursorUtil.getColumnIndexOrThrow(_cursor, "finish_time");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfIsDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "is_delete");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "extra");
          final int _cursorIndexOfIsLocal = CursorUtil.getColumnIndexOrThrow(_cursor, "is_local");
          final int _cursorIndexOfIsReminded = CursorUtil.getColumnIndexOrThrow(_cursor, "is_reminded");
          final int _cursorIndexOfForceReminderPre = CursorUtil.getColumnIndexOrThrow(_cursor, "force_reminder_pre");
          final int _cursorIndexOfRepeatRulePre = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat_rule_pre");
          final int _cursorIndexOfAlarmTimePre = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm_time_pre");
          final int _cursorIndexOfFromPackage = CursorUtil.getColumnIndexOrThrow(_cursor, "from_package");
          final int _cursorIndexOfSysVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "sysVersion");
          final int _cursorIndexOfColorIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "color_index");
          final ToDo _result;
          // Only the first row is mapped; when no row matches, observers receive null.
          if(_cursor.moveToFirst()) {
            _result = new ToDo();
            {
              final String _tmp;
              // local_id and global_id are read without a null check, so these columns are
              // expected to be non-null in every stored row.
              _tmp = _cursor.getString(_cursorIndexOfLocalId);
              final UUID _tmp_1;
              _tmp_1 = UUIDConverters.stringToUUID(_tmp);
              _result.setLocalId(_tmp_1);
            }
            final String _tmpParentId;
            if (_cursor.isNull(_cursorIndexOfParentId)) {
              _tmpParentId = null;
            } else {
              _tmpParentId = _cursor.getString(_cursorIndexOfParentId);
            }
            _result.setParentId(_tmpParentId);
            {
              final String _tmp_2;
              _tmp_2 = _cursor.getString(_cursorIndexOfGlobalId);
              final UUID _tmp_3;
              _tmp_3 = UUIDConverters.stringToUUID(_tmp_2);
              _result.setGlobalId(_tmp_3);
            }
            final String _tmpContent;
            if (_cursor.isNull(_cursorIndexOfContent)) {
              _tmpContent = null;
            } else {
              _tmpContent = _cursor.getString(_cursorIndexOfContent);
            }
            _result.setContent(_tmpContent);
            {
              final Long _tmp_4;
              if (_cursor.isNull(_cursorIndexOfAlarmTime)) {
                _tmp_4 = null;
              } else {
                _tmp_4 = _cursor.getLong(_cursorIndexOfAlarmTime);
              }
              final Date _tmp_5;
              _tmp_5 = DateConverters.timestampToDate(_tmp_4);
              _result.setAlarmTime(_tmp_5);
            }
            {
              final Long _tmp_6;
              if (_cursor.isNull(_cursorIndexOfNextAlarmTime)) {
                _tmp_6 = null;
              } else {
                _tmp_6 = _cursor.getLong(_cursorIndexOfNextAlarmTime);
              }
              final Date _tmp_7;
              _tmp_7 = DateConverters.timestampToDate(_tmp_6);
              _result.setNextAlarmTime(_tmp_7);
            }
            {
              final Long _tmp_8;
              if (_cursor.isNull(_cursorIndexOfCreateTime)) {
                _tmp_8 = null;
              } else {
                _tmp_8 = _cursor.getLong(_cursorIndexOfCreateTime);
              }
              final Date _tmp_9;
              _tmp_9 = DateConverters.timestampToDate(_tmp_8);
              _result.setCreateTime(_tmp_9);
            }
            {
              final Long _tmp_10;
              if (_cursor.isNull(_cursorIndexOfUpdateTime)) {
                _tmp_10 = null;
              } else {
                _tmp_10 = _cursor.getLong(_cursorIndexOfUpdateTime);
              }
              final Date _tmp_11;
              _tmp_11 = DateConverters.timestampToDate(_tmp_10);
              _result.setUpdateTime(_tmp_11);
            }
            {
              final Long _tmp_12;
              if (_cursor.isNull(_cursorIndexOfFinishTime)) {
                _tmp_12 = null;
              } else {
                _tmp_12 = _cursor.getLong(_cursorIndexOfFinishTime);
              }
              final Date _tmp_13;
              _tmp_13 = DateConverters.timestampToDate(_tmp_12);
              _result.setFinishTime(_tmp_13);
            }
            {
              final Integer _tmp_14;
              if (_cursor.isNull(_cursorIndexOfStatus)) {
                _tmp_14 = null;
              } else {
                _tmp_14 = _cursor.getInt(_cursorIndexOfStatus);
              }
              // A null status stays null instead of being mapped to an enum constant.
              _result.setStatus(_tmp_14 == null ? null : StatusEnumConverters.intToEnum(_tmp_14.intValue()));
            }
            {
              final Integer _tmp_16;
              if (_cursor.isNull(_cursorIndexOfIsDelete)) {
                _tmp_16 = null;
              } else {
                _tmp_16 = _cursor.getInt(_cursorIndexOfIsDelete);
              }
              final Boolean _tmp_17;
              // Booleans are stored as integers. Any nonzero value reads as true, and SQL NULL
              // stays null.
              _tmp_17 = _tmp_16 == null ? null : Boolean.valueOf(_tmp_16.intValue() != 0);
              _result.setIsDelete(_tmp_17);
            }
            {
              final Long _tmp_18;
              if (_cursor.isNull(_cursorIndexOfTimestamp)) {
                _tmp_18 = null;
              } else {
                _tmp_18 = _cursor.getLong(_cursorIndexOfTimestamp);
              }
              final Date _tmp_19;
              _tmp_19 = DateConverters.timestampToDate(_tmp_18);
              _result.setTimestamp(_tmp_19);
            }
            final String _tmp_20;
            if (_cursor.isNull(_cursorIndexOfExtra)) {
              _tmp_20 = null;
            } else {
              _tmp_20 = _cursor.getString(_cursorIndexOfExtra);
            }
            // extra is parsed by the converter instance held by the DAO, not a static one, and
            // receives null when the column is NULL.
            _result.setExtra(ToDoDao_Impl.accessToDoExtraConverters(ToDoDao_Impl.this).stringToToDoExtra(_tmp_20));
            {
              final Integer _tmp_22;
              if (_cursor.isNull(_cursorIndexOfIsLocal)) {
                _tmp_22 = null;
              } else {
                _tmp_22 = _cursor.getInt(_cursorIndexOfIsLocal);
              }
              final Boolean _tmp_23;
              _tmp_23 = _tmp_22 == null ? null : Boolean.valueOf(_tmp_22.intValue() != 0);
              _result.setIsLocal(_tmp_23);
            }
            {
              final int _tmp_24;
              // is_reminded is read with getInt and no null check, so a NULL reads as 0 before
              // conversion.
              _tmp_24 = _cursor.getInt(_cursorIndexOfIsReminded);
              _result.setReminded(BooleanConverters.intToBoolean(_tmp_24));
            }
            {
              final Integer _tmp_26;
              if (_cursor.isNull(_cursorIndexOfForceReminderPre)) {
                _tmp_26 = null;
              } else {
                _tmp_26 = _cursor.getInt(_cursorIndexOfForceReminderPre);
              }
              final Boolean _tmp_27;
              _tmp_27 = _tmp_26 == null ? null : Boolean.valueOf(_tmp_26.intValue() != 0);
              _result.setForceReminderPre(_tmp_27);
            }
            final String _tmpRepeatRulePre;
            if (_cursor.isNull(_cursorIndexOfRepeatRulePre)) {
              _tmpRepeatRulePre = null;
            } else {
              _tmpRepeatRulePre = _cursor.getString(_cursorIndexOfRepeatRulePre);
            }
            _result.setRepeatRulePre(_tmpRepeatRulePre);
            {
              final Long _tmp_28;
              if (_cursor.isNull(_cursorIndexOfAlarmTimePre)) {
                _tmp_28 = null;
              } else {
                _tmp_28 = _cursor.getLong(_cursorIndexOfAlarmTimePre);
              }
              final Date _tmp_29;
              _tmp_29 = DateConverters.timestampToDate(_tmp_28);
              _result.setAlarmTimePre(_tmp_29);
            }
            final String _tmpFromPackage;
            if (_cursor.isNull(_cursorIndexOfFromPackage)) {
              _tmpFromPackage = null;
            } else {
              _tmpFromPackage = _cursor.getString(_cursorIndexOfFromPackage);
            }
            _result.setFromPackage(_tmpFromPackage);
            {
              final long _tmp_30;
              // sysVersion and color_index are primitives, so a NULL in the column reads as 0.
              _tmp_30 = _cursor.getLong(_cursorIndexOfSysVersion);
              _result.setSysVersion(_tmp_30);
            }
            {
              final int _tmp_31;
              _tmp_31 = _cursor.getInt(_cursorIndexOfColorIndex);
              _result.setColorIndex(_tmp_31);
            }
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The shared query is returned to Room's pool only when this callable is garbage-collected,
      // because the LiveData may re-run it at any time.
      @Override
      public final void finalize() {
        _statement.release();
      }
    });
  }

}
