package com.nearme.note.model;

import android.database.Cursor;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import com.oplus.note.repo.todo.entity.BooleanConverters;
import com.oplus.note.repo.todo.entity.DateConverters;
import com.oplus.note.repo.todo.entity.StatusEnumConverters;
import com.oplus.note.repo.todo.entity.ToDo;
import com.oplus.note.repo.todo.entity.ToDoExtraConverters;
import com.oplus.note.repo.todo.entity.UUIDConverters;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room DAO 实现类（自动生成）
 * 
 * <p>提供 ToDo 实体的具体数据库操作实现，
 * 包含 {@link ToDoDao} 声明方法的实际 SQL 执行逻辑、参数绑定和结果集映射。
 * 
 * <p><b>设计要点：</b>
 * <ul>
 *   <li><b>类型转换</b>：通过 {@link com.oplus.note.repo.todo.entity.UUIDConverters}、
 *       {@link com.oplus.note.repo.todo.entity.DateConverters} 等 Converter 实现数据库字段→业务对象的转换</li>
 *   <li><b>响应式支持</b>：{@link #getAll()} 返回 {@code LiveData<List<ToDo>>}，在表内容变更时自动刷新</li>
 * </ul>
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ToDoDao_Impl extends ToDoDao {
  
  /**
   * 待办额外数据的转换器实例。
   */
  private final ToDoExtraConverters __toDoExtraConverters = new ToDoExtraConverters();

  // This is the database every query here runs against. The LiveData callable reaches it through
  // accessDb so that each recompute uses the same instance.
  private final RoomDatabase __db;

  /**
   * 同步查询指定时间之后的未完成且未删除的待办记录。
   * 
   * <p>查询条件（与 SQL 保持一致）：
   * <ul>
   *   <li>{@code alarm_time >= ?}：起始时间在指定 {@code time} 之后（包含等于）</li>
   *   <li>{@code finish_time == 0}：未完成</li>
   *   <li>{@code is_delete == 0}：未删除</li>
   * </ul>
   * 结果按 {@code alarm_time, create_time DESC} 排序。
   * 
   * <p><b>线程与返回：</b>在调用线程同步执行；将所有结果映射为 {@link ToDo} 列表后返回。
   * 
   * @param time 时间分界点（作为 {@code >=} 比较的阈值）
   * @return 满足条件且未删除/未完成的 {@link ToDo} 实体列表
   */
  @Override
  public List<ToDo> getAfterDateSync(final Date time) {
    final String _sql = "SELECT * FROM todo WHERE alarm_time >= ? AND finish_time == 0 AND is_delete == 0 ORDER BY alarm_time, create_time DESC";
    // The statement comes from Room's shared pool and is sized for exactly one bind argument. It
    // must go back to the pool through release() in the finally block below, even when mapping
    // fails.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null Date converts to a null timestamp and is bound as SQL NULL. "alarm_time >= NULL" is
    // never true in SQL, so a null time returns an empty list rather than every row.
    final Long _tmp = DateConverters.dateToTimestamp(time);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    // Room rejects this blocking query when it runs on the thread of a suspending transaction, so
    // it throws instead of risking a deadlock.
    __db.assertNotSuspendingTransaction();
    // false means the cursor is not copied into memory first, so rows are read lazily and the
    // cursor must stay open until mapping ends. null means the query cannot be cancelled.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop. A renamed or dropped column
      // fails here with an exception rather than mapping the wrong data. The lookup does not
      // depend on the "SELECT *" column order.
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
      final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_delete");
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
      // The list is pre-sized to the row count. An empty result gives an empty list, never null.
      final List<ToDo> _result = new ArrayList<ToDo>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ToDo _item;
        _item = new ToDo();
        // local_id is read without an isNull check, unlike the nullable columns around it.
        // Whatever the cursor returns for it goes straight to the converter.
        _item.setLocalId(UUIDConverters.stringToUUID(_cursor.getString(_cursorIndexOfLocalId)));
        final String _tmpParentId;
        if (_cursor.isNull(_cursorIndexOfParentId)) {
          _tmpParentId = null;
        } else {
          _tmpParentId = _cursor.getString(_cursorIndexOfParentId);
        }
        _item.setParentId(_tmpParentId);
        // global_id is also passed to the converter without an isNull check.
        _item.setGlobalId(UUIDConverters.stringToUUID(_cursor.getString(_cursorIndexOfGlobalId)));
        final String _tmpContent;
        if (_cursor.isNull(_cursorIndexOfContent)) {
          _tmpContent = null;
        } else {
          _tmpContent = _cursor.getString(_cursorIndexOfContent);
        }
        _item.setContent(_tmpContent);
        final Date _tmpAlarmTime;
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfAlarmTime)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfAlarmTime);
        }
        _tmpAlarmTime = DateConverters.timestampToDate(_tmp_1);
        _item.setAlarmTime(_tmpAlarmTime);
        final Date _tmpNextAlarmTime;
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfNextAlarmTime)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfNextAlarmTime);
        }
        _tmpNextAlarmTime = DateConverters.timestampToDate(_tmp_2);
        _item.setNextAlarmTime(_tmpNextAlarmTime);
        final Date _tmpCreateTime;
        final Long _tmp_3;
        if (_cursor.isNull(_cursorIndexOfCreateTime)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getLong(_cursorIndexOfCreateTime);
        }
        _tmpCreateTime = DateConverters.timestampToDate(_tmp_3);
        _item.setCreateTime(_tmpCreateTime);
        final Date _tmpUpdateTime;
        final Long _tmp_4;
        if (_cursor.isNull(_cursorIndexOfUpdateTime)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getLong(_cursorIndexOfUpdateTime);
        }
        _tmpUpdateTime = DateConverters.timestampToDate(_tmp_4);
        _item.setUpdateTime(_tmpUpdateTime);
        final Date _tmpFinishTime;
        final Long _tmp_5;
        if (_cursor.isNull(_cursorIndexOfFinishTime)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getLong(_cursorIndexOfFinishTime);
        }
        _tmpFinishTime = DateConverters.timestampToDate(_tmp_5);
        _item.setFinishTime(_tmpFinishTime);
        final Integer _tmp_6;
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getInt(_cursorIndexOfStatus);
        }
        // A NULL status stays null. Only a stored integer reaches the enum converter.
        _item.setStatus(_tmp_6 == null ? null : StatusEnumConverters.intToEnum(_tmp_6.intValue()));
        final Boolean _tmpIsDeleted;
        final Integer _tmp_7;
        if (_cursor.isNull(_cursorIndexOfIsDeleted)) {
          _tmp_7 = null;
        } else {
          _tmp_7 = _cursor.getInt(_cursorIndexOfIsDeleted);
        }
        // A NULL stays null, and any nonzero integer maps to true. For example, 1 and 2 both
        // become true and 0 becomes false.
        _tmpIsDeleted = _tmp_7 == null ? null : Boolean.valueOf(_tmp_7.intValue() != 0);
        _item.setIsDelete(_tmpIsDeleted);
        final Date _tmpTimestamp;
        final Long _tmp_8;
        if (_cursor.isNull(_cursorIndexOfTimestamp)) {
          _tmp_8 = null;
        } else {
          _tmp_8 = _cursor.getLong(_cursorIndexOfTimestamp);
        }
        _tmpTimestamp = DateConverters.timestampToDate(_tmp_8);
        _item.setTimestamp(_tmpTimestamp);
        final String _tmp_9;
        if (_cursor.isNull(_cursorIndexOfExtra)) {
          _tmp_9 = null;
        } else {
          _tmp_9 = _cursor.getString(_cursorIndexOfExtra);
        }
        // The converter receives null for a NULL extra column, so it must accept null input.
        _item.setExtra(__toDoExtraConverters.stringToToDoExtra(_tmp_9));
        final Boolean _tmpIsLocal;
        final Integer _tmp_10;
        if (_cursor.isNull(_cursorIndexOfIsLocal)) {
          _tmp_10 = null;
        } else {
          _tmp_10 = _cursor.getInt(_cursorIndexOfIsLocal);
        }
        _tmpIsLocal = _tmp_10 == null ? null : Boolean.valueOf(_tmp_10.intValue() != 0);
        _item.setIsLocal(_tmpIsLocal);
        // is_reminded skips the isNull check and is converted from a primitive int. Unlike the
        // neighbouring nullable booleans, a NULL here is never kept as null.
        _item.setReminded(BooleanConverters.intToBoolean(_cursor.getInt(_cursorIndexOfIsReminded)));
        final Boolean _tmpForceReminderPre;
        final Integer _tmp_12;
        if (_cursor.isNull(_cursorIndexOfForceReminderPre)) {
          _tmp_12 = null;
        } else {
          _tmp_12 = _cursor.getInt(_cursorIndexOfForceReminderPre);
        }
        _tmpForceReminderPre = _tmp_12 == null ? null : Boolean.valueOf(_tmp_12.intValue() != 0);
        _item.setForceReminderPre(_tmpForceReminderPre);
        final String _tmpRepeatRulePre;
        if (_cursor.isNull(_cursorIndexOfRepeatRulePre)) {
          _tmpRepeatRulePre = null;
        } else {
          _tmpRepeatRulePre = _cursor.getString(_cursorIndexOfRepeatRulePre);
        }
        _item.setRepeatRulePre(_tmpRepeatRulePre);
        final Date _tmpAlarmTimePre;
        final Long _tmp_13;
        if (_cursor.isNull(_cursorIndexOfAlarmTimePre)) {
          _tmp_13 = null;
        } else {
          _tmp_13 = _cursor.getLong(_cursorIndexOfAlarmTimePre);
        }
        _tmpAlarmTimePre = DateConverters.timestampToDate(_tmp_13);
        _item.setAlarmTimePre(_tmpAlarmTimePre);
        final String _tmpFromPackage;
        if (_cursor.isNull(_cursorIndexOfFromPackage)) {
          _tmpFromPackage = null;
        } else {
          _tmpFromPackage = _cursor.getString(_cursorIndexOfFromPackage);
        }
        _item.setFromPackage(_tmpFromPackage);
        final long _tmpSysVersion;
        // sysVersion and color_index are read into primitives with no null branch, so the entity
        // always gets a concrete number.
        _tmpSysVersion = _cursor.getLong(_cursorIndexOfSysVersion);
        _item.setSysVersion(_tmpSysVersion);
        final int _tmpColorIndex;
        _tmpColorIndex = _cursor.getInt(_cursorIndexOfColorIndex);
        _item.setColorIndex(_tmpColorIndex);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the statement goes back to the pool, because the statement
      // must not be reused while a cursor over it is still open.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * 获取全部待办（未标记删除）并返回为 LiveData，以便界面自动刷新。
   * 
   * @return 包含所有未删除待办的 {@link LiveData}（响应式刷新）
   */
  @Override
  public LiveData<List<ToDo>> getAll() {
    // This filter differs from getAfterDateSync, which uses "is_delete == 0". Here a row with
    // is_delete 2 is returned, and a row with NULL is dropped because "NULL != 1" is not true in
    // SQL.
    final String _sql = "SELECT * FROM todo WHERE is_delete != 1";
    // This query binds no arguments. The same statement object is reused every time the LiveData
    // recomputes.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"todo"}, false, new Callable<List<ToDo>>() {
      @Override
      @Nullable
      public List<ToDo> call() throws Exception {
        // The database and converter are reached through static accessors on the enclosing
        // instance rather than through its fields directly.
        final ToDoDao_Impl _impl = ToDoDao_Impl.this;
        // Each recompute opens a fresh cursor over the shared statement. This is not blocked by
        // the transaction assertion used in the synchronous method.
        final Cursor _cursor = DBUtil.query(ToDoDao_Impl.accessDb(_impl), _statement, false, null);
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
          final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_delete");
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
          // Every recompute builds a new list, so observers never see a list that is changed
          // later.
          final List<ToDo> _result = new ArrayList<ToDo>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ToDo _item;
            _item = new ToDo();
            _item.setLocalId(UUIDConverters.stringToUUID(_cursor.getString(_cursorIndexOfLocalId)));
            final String _tmpParentId;
            if (_cursor.isNull(_cursorIndexOfParentId)) {
              _tmpParentId = null;
            } else {
              _tmpParentId = _cursor.getString(_cursorIndexOfParentId);
            }
            _item.setParentId(_tmpParentId);
            _item.setGlobalId(UUIDConverters.stringToUUID(_cursor.getString(_cursorIndexOfGlobalId)));
            final String _tmpContent;
            if (_cursor.isNull(_cursorIndexOfContent)) {
              _tmpContent = null;
            } else {
              _tmpContent = _cursor.getString(_cursorIndexOfContent);
            }
            _item.setContent(_tmpContent);
            final Date _tmpAlarmTime;
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfAlarmTime)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfAlarmTime);
            }
            _tmpAlarmTime = DateConverters.timestampToDate(_tmp);
            _item.setAlarmTime(_tmpAlarmTime);
            final Date _tmpNextAlarmTime;
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfNextAlarmTime)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfNextAlarmTime);
            }
            _tmpNextAlarmTime = DateConverters.timestampToDate(_tmp_1);
            _item.setNextAlarmTime(_tmpNextAlarmTime);
            final Date _tmpCreateTime;
            final Long _tmp_2;
            if (_cursor.isNull(_cursorIndexOfCreateTime)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_cursorIndexOfCreateTime);
            }
            _tmpCreateTime = DateConverters.timestampToDate(_tmp_2);
            _item.setCreateTime(_tmpCreateTime);
            final Date _tmpUpdateTime;
            final Long _tmp_3;
            if (_cursor.isNull(_cursorIndexOfUpdateTime)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getLong(_cursorIndexOfUpdateTime);
            }
            _tmpUpdateTime = DateConverters.timestampToDate(_tmp_3);
            _item.setUpdateTime(_tmpUpdateTime);
            final Date _tmpFinishTime;
            final Long _tmp_4;
            if (_cursor.isNull(_cursorIndexOfFinishTime)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getLong(_cursorIndexOfFinishTime);
            }
            _tmpFinishTime = DateConverters.timestampToDate(_tmp_4);
            _item.setFinishTime(_tmpFinishTime);
            final Integer _tmp_5;
            if (_cursor.isNull(_cursorIndexOfStatus)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getInt(_cursorIndexOfStatus);
            }
            _item.setStatus(_tmp_5 == null ? null : StatusEnumConverters.intToEnum(_tmp_5.intValue()));
            final Boolean _tmpIsDeleted;
            final Integer _tmp_6;
            if (_cursor.isNull(_cursorIndexOfIsDeleted)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getInt(_cursorIndexOfIsDeleted);
            }
            _tmpIsDeleted = _tmp_6 == null ? null : Boolean.valueOf(_tmp_6.intValue() != 0);
            _item.setIsDelete(_tmpIsDeleted);
            final Date _tmpTimestamp;
            final Long _tmp_7;
            if (_cursor.isNull(_cursorIndexOfTimestamp)) {
              _tmp_7 = null;
            } else {
              _tmp_7 = _cursor.getLong(_cursorIndexOfTimestamp);
            }
            _tmpTimestamp = DateConverters.timestampToDate(_tmp_7);
            _item.setTimestamp(_tmpTimestamp);
            final String _tmp_8;
            if (_cursor.isNull(_cursorIndexOfExtra)) {
              _tmp_8 = null;
            } else {
              _tmp_8 = _cursor.getString(_cursorIndexOfExtra);
            }
            // The same converter instance as the synchronous query is used, so both paths decode
            // extra the same way.
            _item.setExtra(ToDoDao_Impl.accessToDoExtraConverters(_impl).stringToToDoExtra(_tmp_8));
            final Boolean _tmpIsLocal;
            final Integer _tmp_9;
            if (_cursor.isNull(_cursorIndexOfIsLocal)) {
              _tmp_9 = null;
            } else {
              _tmp_9 = _cursor.getInt(_cursorIndexOfIsLocal);
            }
            _tmpIsLocal = _tmp_9 == null ? null : Boolean.valueOf(_tmp_9.intValue() != 0);
            _item.setIsLocal(_tmpIsLocal);
            // As in the synchronous mapping, is_reminded has no null branch here.
            _item.setReminded(BooleanConverters.intToBoolean(_cursor.getInt(_cursorIndexOfIsReminded)));
            final Boolean _tmpForceReminderPre;
            final Integer _tmp_11;
            if (_cursor.isNull(_cursorIndexOfForceReminderPre)) {
              _tmp_11 = null;
            } else {
              _tmp_11 = _cursor.getInt(_cursorIndexOfForceReminderPre);
            }
            _tmpForceReminderPre = _tmp_11 == null ? null : Boolean.valueOf(_tmp_11.intValue() != 0);
            _item.setForceReminderPre(_tmpForceReminderPre);
            final String _tmpRepeatRulePre;
            if (_cursor.isNull(_cursorIndexOfRepeatRulePre)) {
              _tmpRepeatRulePre = null;
            } else {
              _tmpRepeatRulePre = _cursor.getString(_cursorIndexOfRepeatRulePre);
            }
            _item.setRepeatRulePre(_tmpRepeatRulePre);
            final Date _tmpAlarmTimePre;
            final Long _tmp_12;
            if (_cursor.isNull(_cursorIndexOfAlarmTimePre)) {
              _tmp_12 = null;
            } else {
              _tmp_12 = _cursor.getLong(_cursorIndexOfAlarmTimePre);
            }
            _tmpAlarmTimePre = DateConverters.timestampToDate(_tmp_12);
            _item.setAlarmTimePre(_tmpAlarmTimePre);
            final String _tmpFromPackage;
            if (_cursor.isNull(_cursorIndexOfFromPackage)) {
              _tmpFromPackage = null;
            } else {
              _tmpFromPackage = _cursor.getString(_cursorIndexOfFromPackage);
            }
            _item.setFromPackage(_tmpFromPackage);
            final long _tmpSysVersion;
            _tmpSysVersion = _cursor.getLong(_cursorIndexOfSysVersion);
            _item.setSysVersion(_tmpSysVersion);
            final int _tmpColorIndex;
            _tmpColorIndex = _cursor.getInt(_cursorIndexOfColorIndex);
            _item.setColorIndex(_tmpColorIndex);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed after each run. The statement has to outlive call() because
          // invalidation can run the query again.
          _cursor.close();
        }
      }

      // The pooled statement is returned only when this Callable is finalized, that is, once the
      // LiveData and its callable are no longer reachable.
      @Override
      public final void finalize() {
        _statement.release();
      }
    });
  }

}
