package com.nearme.note.model;

import android.database.Cursor;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import com.oplus.note.repo.todo.entity.BooleanConverters;
import com.oplus.note.repo.todo.entity.DateConverters;
import com.oplus.note.repo.todo.entity.StatusEnumConverters;
import com.oplus.note.repo.todo.entity.ToDo;
import com.oplus.note.repo.todo.entity.ToDoExtraConverters;
import com.oplus.note.repo.todo.entity.UUIDConverters;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ToDoDao_Impl extends ToDoDao {
  private final RoomDatabase __db;

  private final ToDoExtraConverters __toDoExtraConverters = new ToDoExtraConverters();

  @Override
  public List<ToDo> getAllByAlarmTime(final long alarmTime, final Date currentTime) {
    // Both placeholders filter alarm_next_time: rows must equal alarmTime and also be at or after
    // currentTime, so an alarmTime earlier than currentTime returns an empty list. Only rows not
    // deleted and not finished (finish_time 0) are kept, newest created first.
    final String _sql = "SELECT * FROM todo WHERE alarm_next_time == ? AND is_delete == 0 AND finish_time == 0 AND alarm_next_time>= ? ORDER BY create_time DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, alarmTime);
    _argIndex = 2;
    // A null currentTime converts to a null timestamp and binds NULL; a comparison with NULL is
    // never true in SQL, so that call returns no rows.
    final Long _tmp = DateConverters.dateToTimestamp(currentTime);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    // This is a blocking read, so it is checked not to run inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    // The cursor and the pooled statement are both released in the finally block, even when column
    // lookup or row mapping throws.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up by name once before the loop; a missing column throws here
      // before any row is read.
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
      // The list is presized to the row count, so an empty result gives an empty list, never null.
      final List<ToDo> _result = new ArrayList<ToDo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ToDo _item;
        _item = new ToDo();
        final UUID _tmpLocalId;
        final String _tmp_1;
        // local_id is read without a null check and handed straight to the converter, which must
        // cope with whatever this column holds.
        _tmp_1 = _cursor.getString(_cursorIndexOfLocalId);
        _tmpLocalId = UUIDConverters.stringToUUID(_tmp_1);
        _item.setLocalId(_tmpLocalId);
        final String _tmpParentId;
        if (_cursor.isNull(_cursorIndexOfParentId)) {
          _tmpParentId = null;
        } else {
          _tmpParentId = _cursor.getString(_cursorIndexOfParentId);
        }
        _item.setParentId(_tmpParentId);
        final UUID _tmpGlobalId;
        final String _tmp_2;
        // global_id is also read without a null check, unlike the nullable string columns around
        // it.
        _tmp_2 = _cursor.getString(_cursorIndexOfGlobalId);
        _tmpGlobalId = UUIDConverters.stringToUUID(_tmp_2);
        _item.setGlobalId(_tmpGlobalId);
        final String _tmpContent;
        if (_cursor.isNull(_cursorIndexOfContent)) {
          _tmpContent = null;
        } else {
          _tmpContent = _cursor.getString(_cursorIndexOfContent);
        }
        _item.setContent(_tmpContent);
        final Date _tmpAlarmTime;
        final Long _tmp_3;
        if (_cursor.isNull(_cursorIndexOfAlarmTime)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getLong(_cursorIndexOfAlarmTime);
        }
        _tmpAlarmTime = DateConverters.timestampToDate(_tmp_3);
        _item.setAlarmTime(_tmpAlarmTime);
        final Date _tmpNextAlarmTime;
        final Long _tmp_4;
        if (_cursor.isNull(_cursorIndexOfNextAlarmTime)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getLong(_cursorIndexOfNextAlarmTime);
        }
        _tmpNextAlarmTime = DateConverters.timestampToDate(_tmp_4);
        _item.setNextAlarmTime(_tmpNextAlarmTime);
        final Date _tmpCreateTime;
        final Long _tmp_5;
        if (_cursor.isNull(_cursorIndexOfCreateTime)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getLong(_cursorIndexOfCreateTime);
        }
        _tmpCreateTime = DateConverters.timestampToDate(_tmp_5);
        _item.setCreateTime(_tmpCreateTime);
        final Date _tmpUpdateTime;
        final Long _tmp_6;
        if (_cursor.isNull(_cursorIndexOfUpdateTime)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getLong(_cursorIndexOfUpdateTime);
        }
        _tmpUpdateTime = DateConverters.timestampToDate(_tmp_6);
        _item.setUpdateTime(_tmpUpdateTime);
        final Date _tmpFinishTime;
        final Long _tmp_7;
        if (_cursor.isNull(_cursorIndexOfFinishTime)) {
          _tmp_7 = null;
        } else {
          _tmp_7 = _cursor.getLong(_cursorIndexOfFinishTime);
        }
        _tmpFinishTime = DateConverters.timestampToDate(_tmp_7);
        _item.setFinishTime(_tmpFinishTime);
        final Integer _tmp_8;
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmp_8 = null;
        } else {
          _tmp_8 = _cursor.getInt(_cursorIndexOfStatus);
        }
        // A NULL status stays null on the entity; only a non-null int passes through the enum
        // converter.
        _item.setStatus(_tmp_8 == null ? null : StatusEnumConverters.intToEnum(_tmp_8));
        final Boolean _tmpIsDelete;
        final Integer _tmp_9;
        if (_cursor.isNull(_cursorIndexOfIsDelete)) {
          _tmp_9 = null;
        } else {
          _tmp_9 = _cursor.getInt(_cursorIndexOfIsDelete);
        }
        // Nullable flag columns keep three states: NULL gives null, 0 gives false, any other
        // integer gives true.
        _tmpIsDelete = _tmp_9 == null ? null : _tmp_9 != 0;
        _item.setIsDelete(_tmpIsDelete);
        final Date _tmpTimestamp;
        final Long _tmp_10;
        if (_cursor.isNull(_cursorIndexOfTimestamp)) {
          _tmp_10 = null;
        } else {
          _tmp_10 = _cursor.getLong(_cursorIndexOfTimestamp);
        }
        _tmpTimestamp = DateConverters.timestampToDate(_tmp_10);
        _item.setTimestamp(_tmpTimestamp);
        final String _tmp_11;
        if (_cursor.isNull(_cursorIndexOfExtra)) {
          _tmp_11 = null;
        } else {
          _tmp_11 = _cursor.getString(_cursorIndexOfExtra);
        }
        // The converter receives null when the extra column is NULL, so it decides what an absent
        // extra becomes.
        _item.setExtra(__toDoExtraConverters.stringToToDoExtra(_tmp_11));
        final Boolean _tmpIsLocal;
        final Integer _tmp_12;
        if (_cursor.isNull(_cursorIndexOfIsLocal)) {
          _tmp_12 = null;
        } else {
          _tmp_12 = _cursor.getInt(_cursorIndexOfIsLocal);
        }
        _tmpIsLocal = _tmp_12 == null ? null : _tmp_12 != 0;
        _item.setIsLocal(_tmpIsLocal);
        final boolean _tmpIsReminded;
        final int _tmp_13;
        // is_reminded is read as a primitive int with no null check; a NULL column reads as 0 here
        // before conversion.
        _tmp_13 = _cursor.getInt(_cursorIndexOfIsReminded);
        _tmpIsReminded = BooleanConverters.intToBoolean(_tmp_13);
        _item.setReminded(_tmpIsReminded);
        final Boolean _tmpForceReminderPre;
        final Integer _tmp_14;
        if (_cursor.isNull(_cursorIndexOfForceReminderPre)) {
          _tmp_14 = null;
        } else {
          _tmp_14 = _cursor.getInt(_cursorIndexOfForceReminderPre);
        }
        _tmpForceReminderPre = _tmp_14 == null ? null : _tmp_14 != 0;
        _item.setForceReminderPre(_tmpForceReminderPre);
        final String _tmpRepeatRulePre;
        if (_cursor.isNull(_cursorIndexOfRepeatRulePre)) {
          _tmpRepeatRulePre = null;
        } else {
          _tmpRepeatRulePre = _cursor.getString(_cursorIndexOfRepeatRulePre);
        }
        _item.setRepeatRulePre(_tmpRepeatRulePre);
        final Date _tmpAlarmTimePre;
        final Long _tmp_15;
        if (_cursor.isNull(_cursorIndexOfAlarmTimePre)) {
          _tmp_15 = null;
        } else {
          _tmp_15 = _cursor.getLong(_cursorIndexOfAlarmTimePre);
        }
        _tmpAlarmTimePre = DateConverters.timestampToDate(_tmp_15);
        _item.setAlarmTimePre(_tmpAlarmTimePre);
        final String _tmpFromPackage;
        if (_cursor.isNull(_cursorIndexOfFromPackage)) {
          _tmpFromPackage = null;
        } else {
          _tmpFromPackage = _cursor.getString(_cursorIndexOfFromPackage);
        }
        _item.setFromPackage(_tmpFromPackage);
        final long _tmpSysVersion;
        // sysVersion and color_index are read as primitives, so a NULL value in either column
        // comes back as 0.
        _tmpSysVersion = _cursor.getLong(_cursorIndexOfSysVersion);
        _item.setSysVersion(_tmpSysVersion);
        final int _tmpColorIndex;
        _tmpColorIndex = _cursor.getInt(_cursorIndexOfColorIndex);
        _item.setColorIndex(_tmpColorIndex);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the statement is released back to the pool.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<List<ToDo>> getAllByLocalIds(final List<UUID> localIds) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM todo WHERE local_id IN (");
    // A null list still gets one placeholder bound to NULL, and "local_id IN (NULL)" matches no
    // row, so the LiveData yields an empty list rather than throwing on malformed SQL.
    final int _inputSize = localIds == null ? 1 : localIds.size();
    // The placeholder count must equal the number of bound arguments; for three ids this appends
    // "?,?,?", and the argument count below is also 3.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    if (localIds == null) {
      _statement.bindNull(_argIndex);
    } else {
      // Arguments are bound in list order from index 1, matching the placeholders one for one;
      // duplicate ids bind twice but each matching row still appears once.
      for (UUID _item : localIds) {
        final String _tmp = UUIDConverters.UUIDToString(_item);
        _statement.bindString(_argIndex, _tmp);
        _argIndex++;
      }
    }
    return __db.getInvalidationTracker().createLiveData(new String[]{"todo"}, false, new Callable<List<ToDo>>() {
      @Override
      @Nullable
      public List<ToDo> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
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
          // Each run builds a fresh list; an empty match set yields an empty list.
          final List<ToDo> _result = new ArrayList<ToDo>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ToDo _item_1;
            _item_1 = new ToDo();
            final UUID _tmpLocalId;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfLocalId);
            _tmpLocalId = UUIDConverters.stringToUUID(_tmp_1);
            _item_1.setLocalId(_tmpLocalId);
            final String _tmpParentId;
            if (_cursor.isNull(_cursorIndexOfParentId)) {
              _tmpParentId = null;
            } else {
              _tmpParentId = _cursor.getString(_cursorIndexOfParentId);
            }
            _item_1.setParentId(_tmpParentId);
            final UUID _tmpGlobalId;
            final String _tmp_2;
            _tmp_2 = _cursor.getString(_cursorIndexOfGlobalId);
            _tmpGlobalId = UUIDConverters.stringToUUID(_tmp_2);
            _item_1.setGlobalId(_tmpGlobalId);
            final String _tmpContent;
            if (_cursor.isNull(_cursorIndexOfContent)) {
              _tmpContent = null;
            } else {
              _tmpContent = _cursor.getString(_cursorIndexOfContent);
            }
            _item_1.setContent(_tmpContent);
            final Date _tmpAlarmTime;
            final Long _tmp_3;
            if (_cursor.isNull(_cursorIndexOfAlarmTime)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getLong(_cursorIndexOfAlarmTime);
            }
            _tmpAlarmTime = DateConverters.timestampToDate(_tmp_3);
            _item_1.setAlarmTime(_tmpAlarmTime);
            final Date _tmpNextAlarmTime;
            final Long _tmp_4;
            if (_cursor.isNull(_cursorIndexOfNextAlarmTime)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getLong(_cursorIndexOfNextAlarmTime);
            }
            _tmpNextAlarmTime = DateConverters.timestampToDate(_tmp_4);
            _item_1.setNextAlarmTime(_tmpNextAlarmTime);
            final Date _tmpCreateTime;
            final Long _tmp_5;
            if (_cursor.isNull(_cursorIndexOfCreateTime)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getLong(_cursorIndexOfCreateTime);
            }
            _tmpCreateTime = DateConverters.timestampToDate(_tmp_5);
            _item_1.setCreateTime(_tmpCreateTime);
            final Date _tmpUpdateTime;
            final Long _tmp_6;
            if (_cursor.isNull(_cursorIndexOfUpdateTime)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getLong(_cursorIndexOfUpdateTime);
            }
            _tmpUpdateTime = DateConverters.timestampToDate(_tmp_6);
            _item_1.setUpdateTime(_tmpUpdateTime);
            final Date _tmpFinishTime;
            final Long _tmp_7;
            if (_cursor.isNull(_cursorIndexOfFinishTime)) {
              _tmp_7 = null;
            } else {
              _tmp_7 = _cursor.getLong(_cursorIndexOfFinishTime);
            }
            _tmpFinishTime = DateConverters.timestampToDate(_tmp_7);
            _item_1.setFinishTime(_tmpFinishTime);
            final Integer _tmp_8;
            if (_cursor.isNull(_cursorIndexOfStatus)) {
              _tmp_8 = null;
            } else {
              _tmp_8 = _cursor.getInt(_cursorIndexOfStatus);
            }
            _item_1.setStatus(_tmp_8 == null ? null : StatusEnumConverters.intToEnum(_tmp_8));
            final Boolean _tmpIsDelete;
            final Integer _tmp_9;
            if (_cursor.isNull(_cursorIndexOfIsDelete)) {
              _tmp_9 = null;
            } else {
              _tmp_9 = _cursor.getInt(_cursorIndexOfIsDelete);
            }
            _tmpIsDelete = _tmp_9 == null ? null : _tmp_9 != 0;
            _item_1.setIsDelete(_tmpIsDelete);
            final Date _tmpTimestamp;
            final Long _tmp_10;
            if (_cursor.isNull(_cursorIndexOfTimestamp)) {
              _tmp_10 = null;
            } else {
              _tmp_10 = _cursor.getLong(_cursorIndexOfTimestamp);
            }
            _tmpTimestamp = DateConverters.timestampToDate(_tmp_10);
            _item_1.setTimestamp(_tmpTimestamp);
            final String _tmp_11;
            if (_cursor.isNull(_cursorIndexOfExtra)) {
              _tmp_11 = null;
            } else {
              _tmp_11 = _cursor.getString(_cursorIndexOfExtra);
            }
            _item_1.setExtra(__toDoExtraConverters.stringToToDoExtra(_tmp_11));
            final Boolean _tmpIsLocal;
            final Integer _tmp_12;
            if (_cursor.isNull(_cursorIndexOfIsLocal)) {
              _tmp_12 = null;
            } else {
              _tmp_12 = _cursor.getInt(_cursorIndexOfIsLocal);
            }
            _tmpIsLocal = _tmp_12 == null ? null : _tmp_12 != 0;
            _item_1.setIsLocal(_tmpIsLocal);
            final boolean _tmpIsReminded;
            final int _tmp_13;
            _tmp_13 = _cursor.getInt(_cursorIndexOfIsReminded);
            _tmpIsReminded = BooleanConverters.intToBoolean(_tmp_13);
            _item_1.setReminded(_tmpIsReminded);
            final Boolean _tmpForceReminderPre;
            final Integer _tmp_14;
            if (_cursor.isNull(_cursorIndexOfForceReminderPre)) {
              _tmp_14 = null;
            } else {
              _tmp_14 = _cursor.getInt(_cursorIndexOfForceReminderPre);
            }
            _tmpForceReminderPre = _tmp_14 == null ? null : _tmp_14 != 0;
            _item_1.setForceReminderPre(_tmpForceReminderPre);
            final String _tmpRepeatRulePre;
            if (_cursor.isNull(_cursorIndexOfRepeatRulePre)) {
              _tmpRepeatRulePre = null;
            } else {
              _tmpRepeatRulePre = _cursor.getString(_cursorIndexOfRepeatRulePre);
            }
            _item_1.setRepeatRulePre(_tmpRepeatRulePre);
            final Date _tmpAlarmTimePre;
            final Long _tmp_15;
            if (_cursor.isNull(_cursorIndexOfAlarmTimePre)) {
              _tmp_15 = null;
            } else {
              _tmp_15 = _cursor.getLong(_cursorIndexOfAlarmTimePre);
            }
            _tmpAlarmTimePre = DateConverters.timestampToDate(_tmp_15);
            _item_1.setAlarmTimePre(_tmpAlarmTimePre);
            final String _tmpFromPackage;
            if (_cursor.isNull(_cursorIndexOfFromPackage)) {
              _tmpFromPackage = null;
            } else {
              _tmpFromPackage = _cursor.getString(_cursorIndexOfFromPackage);
            }
            _item_1.setFromPackage(_tmpFromPackage);
            final long _tmpSysVersion;
            _tmpSysVersion = _cursor.getLong(_cursorIndexOfSysVersion);
            _item_1.setSysVersion(_tmpSysVersion);
            final int _tmpColorIndex;
            _tmpColorIndex = _cursor.getInt(_cursorIndexOfColorIndex);
            _item_1.setColorIndex(_tmpColorIndex);
            _result.add(_item_1);
          }
          return _result;
        } finally {
          // Only the cursor is closed per run; the statement stays bound for later re-runs.
          _cursor.close();
        }
      }

      // The statement is shared by every run of the callable, so it is handed back to the query
      // pool only when this callable is collected.
      @Override
      public final void finalize() {
        _statement.release();
      }
    });
  }

}
