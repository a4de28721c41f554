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
import java.util.UUID;
import java.util.concurrent.Callable;

public final class ToDoDao_Impl extends ToDoDao {

    /**
     * One converter instance is kept per DAO so every row's extra column is parsed by the same
     * object, in both the observable and the sync query.
     */
    private final ToDoExtraConverters __toDoExtraConverters = new ToDoExtraConverters();

    private final RoomDatabase __db;

    @SuppressWarnings({"unchecked", "deprecation"})
    @Override
    public LiveData<List<ToDo>> getBetweenDates(final Date dateFrom, final Date dateTo) {
        // The range is half-open: with dateFrom at 1000 and dateTo at 2000, a row with alarm_time
        // 1000 is returned and one with 2000 is not. Only rows with finish_time 0 and is_delete 0
        // qualify, and ties on alarm_time put the newest create_time first.
        final String _sql = "SELECT * FROM todo WHERE alarm_time >= ? AND alarm_time < ? AND finish_time == 0 "
                + " AND is_delete == 0 ORDER BY alarm_time, create_time DESC";
        // The statement is acquired once and reused on every re-run of the query below, so it must
        // not be released until the LiveData itself is collected.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        // SQLite bind indexes start at 1, not 0.
        int _argIndex = 1;
        final Long _tmp = DateConverters.dateToTimestamp(dateFrom);
        // A null date binds SQL NULL, and any comparison with NULL is never true, so a null bound
        // yields an empty list rather than an open-ended range.
        if (_tmp == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindLong(_argIndex, _tmp);
        }
        _argIndex = 2;
        final Long _tmp_1 = DateConverters.dateToTimestamp(dateTo);
        if (_tmp_1 == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindLong(_argIndex, _tmp_1);
        }
        return __db.getInvalidationTracker().createLiveData(new String[]{"todo"}, false, new Callable<List<ToDo>>() {
            @Override
            @Nullable
            public List<ToDo> call() throws Exception {
                // A fresh cursor is opened on every re-run and closed in the finally block below,
                // so a throwing row mapping still frees it.
                final Cursor _cursor = DBUtil.query(ToDoDao_Impl.getDb(ToDoDao_Impl.this), _statement, false, null);
                try {
                    // Columns are looked up by name, not position, so the column order of SELECT *
                    // does not matter. A missing column throws here rather than reading the wrong
                    // field.
                    final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "local_id");
                    final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_id");
                    final int _cursorIndexOfGlobalId = CursorUtil.getColumnIndexOrThrow(_cursor, "global_id");
                    final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
                    final int _cursorIndexOfAlarmTime = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm_time");
                    final int _cursorIndexOfAlarmNextTime = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm_next_time");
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
                    // The list is sized to the row count up front. With no matching rows the
                    // result is an empty list, never null.
                    final List<ToDo> _result = new ArrayList<ToDo>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final ToDo _item;
                        _item = new ToDo();
                        final UUID _tmpLocalId;
                        final String _tmp;
                        // local_id is read without a null check and handed straight to the
                        // converter, unlike the nullable text columns.
                        _tmp = _cursor.getString(_cursorIndexOfLocalId);
                        _tmpLocalId = UUIDConverters.stringToUUID(_tmp);
                        _item.setLocalId(_tmpLocalId);
                        final String _tmpParentId;
                        if (_cursor.isNull(_cursorIndexOfParentId)) {
                            _tmpParentId = null;
                        } else {
                            _tmpParentId = _cursor.getString(_cursorIndexOfParentId);
                        }
                        _item.setParentId(_tmpParentId);
                        final UUID _tmpGlobalId;
                        final String _tmp_1;
                        _tmp_1 = _cursor.getString(_cursorIndexOfGlobalId);
                        _tmpGlobalId = UUIDConverters.stringToUUID(_tmp_1);
                        _item.setGlobalId(_tmpGlobalId);
                        final String _tmpContent;
                        if (_cursor.isNull(_cursorIndexOfContent)) {
                            _tmpContent = null;
                        } else {
                            _tmpContent = _cursor.getString(_cursorIndexOfContent);
                        }
                        _item.setContent(_tmpContent);
                        final Date _tmpAlarmTime;
                        final Long _tmp_2;
                        // Every nullable timestamp column goes through a null check first, so a
                        // NULL column becomes a null Date instead of the epoch.
                        if (_cursor.isNull(_cursorIndexOfAlarmTime)) {
                            _tmp_2 = null;
                        } else {
                            _tmp_2 = _cursor.getLong(_cursorIndexOfAlarmTime);
                        }
                        _tmpAlarmTime = DateConverters.timestampToDate(_tmp_2);
                        _item.setAlarmTime(_tmpAlarmTime);
                        final Date _tmpAlarmNextTime;
                        final Long _tmp_3;
                        if (_cursor.isNull(_cursorIndexOfAlarmNextTime)) {
                            _tmp_3 = null;
                        } else {
                            _tmp_3 = _cursor.getLong(_cursorIndexOfAlarmNextTime);
                        }
                        _tmpAlarmNextTime = DateConverters.timestampToDate(_tmp_3);
                        _item.setNextAlarmTime(_tmpAlarmNextTime);
                        final Date _tmpCreateTime;
                        final Long _tmp_4;
                        if (_cursor.isNull(_cursorIndexOfCreateTime)) {
                            _tmp_4 = null;
                        } else {
                            _tmp_4 = _cursor.getLong(_cursorIndexOfCreateTime);
                        }
                        _tmpCreateTime = DateConverters.timestampToDate(_tmp_4);
                        _item.setCreateTime(_tmpCreateTime);
                        final Date _tmpUpdateTime;
                        final Long _tmp_5;
                        if (_cursor.isNull(_cursorIndexOfUpdateTime)) {
                            _tmp_5 = null;
                        } else {
                            _tmp_5 = _cursor.getLong(_cursorIndexOfUpdateTime);
                        }
                        _tmpUpdateTime = DateConverters.timestampToDate(_tmp_5);
                        _item.setUpdateTime(_tmpUpdateTime);
                        final Date _tmpFinishTime;
                        final Long _tmp_6;
                        if (_cursor.isNull(_cursorIndexOfFinishTime)) {
                            _tmp_6 = null;
                        } else {
                            _tmp_6 = _cursor.getLong(_cursorIndexOfFinishTime);
                        }
                        _tmpFinishTime = DateConverters.timestampToDate(_tmp_6);
                        _item.setFinishTime(_tmpFinishTime);
                        final Integer _tmp_7;
                        if (_cursor.isNull(_cursorIndexOfStatus)) {
                            _tmp_7 = null;
                        } else {
                            _tmp_7 = _cursor.getInt(_cursorIndexOfStatus);
                        }
                        // A NULL status stays null and never reaches the enum converter.
                        _item.setStatus(_tmp_7 == null ? null : StatusEnumConverters.intToEnum(_tmp_7.intValue()));
                        final Boolean _tmpIsDelete;
                        final Integer _tmp_8;
                        if (_cursor.isNull(_cursorIndexOfIsDelete)) {
                            _tmp_8 = null;
                        } else {
                            _tmp_8 = _cursor.getInt(_cursorIndexOfIsDelete);
                        }
                        // Nullable flags keep three states: NULL stays null, 0 is false, and any
                        // other value is true. For example, 2 reads as true.
                        if (_tmp_8 == null) {
                            _tmpIsDelete = null;
                        } else {
                            _tmpIsDelete = _tmp_8 != 0;
                        }
                        _item.setIsDelete(_tmpIsDelete);
                        final Date _tmpTimestamp;
                        final Long _tmp_9;
                        if (_cursor.isNull(_cursorIndexOfTimestamp)) {
                            _tmp_9 = null;
                        } else {
                            _tmp_9 = _cursor.getLong(_cursorIndexOfTimestamp);
                        }
                        _tmpTimestamp = DateConverters.timestampToDate(_tmp_9);
                        _item.setTimestamp(_tmpTimestamp);
                        final String _tmp_10;
                        if (_cursor.isNull(_cursorIndexOfExtra)) {
                            _tmp_10 = null;
                        } else {
                            _tmp_10 = _cursor.getString(_cursorIndexOfExtra);
                        }
                        // The extra column is parsed by the DAO's shared converter instance, and a
                        // NULL column is passed to it as null.
                        _item.setExtra(ToDoDao_Impl.getToDoExtraConverters(ToDoDao_Impl.this).stringToToDoExtra(_tmp_10));
                        final Boolean _tmpIsLocal;
                        final Integer _tmp_11;
                        if (_cursor.isNull(_cursorIndexOfIsLocal)) {
                            _tmp_11 = null;
                        } else {
                            _tmp_11 = _cursor.getInt(_cursorIndexOfIsLocal);
                        }
                        if (_tmp_11 == null) {
                            _tmpIsLocal = null;
                        } else {
                            _tmpIsLocal = _tmp_11 != 0;
                        }
                        _item.setIsLocal(_tmpIsLocal);
                        final boolean _tmpIsReminded;
                        final int _tmp_12;
                        // is_reminded has no null check and is read as a plain int, then converted
                        // to a primitive boolean, so it cannot come back null the way the other
                        // flags can.
                        _tmp_12 = _cursor.getInt(_cursorIndexOfIsReminded);
                        _tmpIsReminded = BooleanConverters.intToBoolean(_tmp_12);
                        _item.setReminded(_tmpIsReminded);
                        final Boolean _tmpForceReminderPre;
                        final Integer _tmp_13;
                        if (_cursor.isNull(_cursorIndexOfForceReminderPre)) {
                            _tmp_13 = null;
                        } else {
                            _tmp_13 = _cursor.getInt(_cursorIndexOfForceReminderPre);
                        }
                        if (_tmp_13 == null) {
                            _tmpForceReminderPre = null;
                        } else {
                            _tmpForceReminderPre = _tmp_13 != 0;
                        }
                        _item.setForceReminderPre(_tmpForceReminderPre);
                        final String _tmpRepeatRulePre;
                        if (_cursor.isNull(_cursorIndexOfRepeatRulePre)) {
                            _tmpRepeatRulePre = null;
                        } else {
                            _tmpRepeatRulePre = _cursor.getString(_cursorIndexOfRepeatRulePre);
                        }
                        _item.setRepeatRulePre(_tmpRepeatRulePre);
                        final Date _tmpAlarmTimePre;
                        final Long _tmp_14;
                        if (_cursor.isNull(_cursorIndexOfAlarmTimePre)) {
                            _tmp_14 = null;
                        } else {
                            _tmp_14 = _cursor.getLong(_cursorIndexOfAlarmTimePre);
                        }
                        _tmpAlarmTimePre = DateConverters.timestampToDate(_tmp_14);
                        _item.setAlarmTimePre(_tmpAlarmTimePre);
                        final String _tmpFromPackage;
                        if (_cursor.isNull(_cursorIndexOfFromPackage)) {
                            _tmpFromPackage = null;
                        } else {
                            _tmpFromPackage = _cursor.getString(_cursorIndexOfFromPackage);
                        }
                        _item.setFromPackage(_tmpFromPackage);
                        final long _tmpSysVersion;
                        // sysVersion and color_index are read as primitives without null checks.
                        _tmpSysVersion = _cursor.getLong(_cursorIndexOfSysVersion);
                        _item.setSysVersion(_tmpSysVersion);
                        final int _tmpColorIndex;
                        _tmpColorIndex = _cursor.getInt(_cursorIndexOfColorIndex);
                        _item.setColorIndex(_tmpColorIndex);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // Releasing the statement here rather than after each query keeps it valid for every
            // invalidation-driven re-run for as long as the LiveData is alive.
            @Override
            public final void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * One-shot variant of getBetweenDates with the same filter, range and ordering. It runs the
     * query on the calling thread and returns the list directly.
     */
    @Override
    public List<ToDo> getBetweenDatesSync(final Date dateFrom, final Date dateTo) {
        // This query text must stay identical to the one in getBetweenDates if both are meant to
        // return the same rows.
        final String _sql = "SELECT * FROM todo WHERE alarm_time >= ? AND alarm_time < ? AND finish_time == 0 "
                + " AND is_delete == 0 ORDER BY alarm_time, create_time DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        final Long _tmp = DateConverters.dateToTimestamp(dateFrom);
        if (_tmp == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindLong(_argIndex, _tmp);
        }
        _argIndex = 2;
        final Long _tmp_1 = DateConverters.dateToTimestamp(dateTo);
        if (_tmp_1 == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindLong(_argIndex, _tmp_1);
        }
        // This check must run before the query. A blocking query is not allowed inside a
        // suspending transaction, so calling this from one fails here instead of risking a
        // deadlock.
        __db.assertNotSuspendingTransaction();
        // The query runs on the DAO's database directly, not through an invalidation tracker, so
        // the result is a snapshot and does not update later.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "local_id");
            final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_id");
            final int _cursorIndexOfGlobalId = CursorUtil.getColumnIndexOrThrow(_cursor, "global_id");
            final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
            final int _cursorIndexOfAlarmTime = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm_time");
            final int _cursorIndexOfAlarmNextTime = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm_next_time");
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
            // The result is pre-sized to the row count and is empty, not null, when nothing
            // matches.
            final List<ToDo> _result = new ArrayList<ToDo>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final ToDo _item;
                _item = new ToDo();
                final UUID _tmpLocalId;
                final String _tmp_2;
                _tmp_2 = _cursor.getString(_cursorIndexOfLocalId);
                _tmpLocalId = UUIDConverters.stringToUUID(_tmp_2);
                _item.setLocalId(_tmpLocalId);
                final String _tmpParentId;
                if (_cursor.isNull(_cursorIndexOfParentId)) {
                    _tmpParentId = null;
                } else {
                    _tmpParentId = _cursor.getString(_cursorIndexOfParentId);
                }
                _item.setParentId(_tmpParentId);
                final UUID _tmpGlobalId;
                final String _tmp_3;
                _tmp_3 = _cursor.getString(_cursorIndexOfGlobalId);
                _tmpGlobalId = UUIDConverters.stringToUUID(_tmp_3);
                _item.setGlobalId(_tmpGlobalId);
                final String _tmpContent;
                if (_cursor.isNull(_cursorIndexOfContent)) {
                    _tmpContent = null;
                } else {
                    _tmpContent = _cursor.getString(_cursorIndexOfContent);
                }
                _item.setContent(_tmpContent);
                final Date _tmpAlarmTime;
                final Long _tmp_4;
                if (_cursor.isNull(_cursorIndexOfAlarmTime)) {
                    _tmp_4 = null;
                } else {
                    _tmp_4 = _cursor.getLong(_cursorIndexOfAlarmTime);
                }
                _tmpAlarmTime = DateConverters.timestampToDate(_tmp_4);
                _item.setAlarmTime(_tmpAlarmTime);
                final Date _tmpAlarmNextTime;
                final Long _tmp_5;
                if (_cursor.isNull(_cursorIndexOfAlarmNextTime)) {
                    _tmp_5 = null;
                } else {
                    _tmp_5 = _cursor.getLong(_cursorIndexOfAlarmNextTime);
                }
                _tmpAlarmNextTime = DateConverters.timestampToDate(_tmp_5);
                _item.setNextAlarmTime(_tmpAlarmNextTime);
                final Date _tmpCreateTime;
                final Long _tmp_6;
                if (_cursor.isNull(_cursorIndexOfCreateTime)) {
                    _tmp_6 = null;
                } else {
                    _tmp_6 = _cursor.getLong(_cursorIndexOfCreateTime);
                }
                _tmpCreateTime = DateConverters.timestampToDate(_tmp_6);
                _item.setCreateTime(_tmpCreateTime);
                final Date _tmpUpdateTime;
                final Long _tmp_7;
                if (_cursor.isNull(_cursorIndexOfUpdateTime)) {
                    _tmp_7 = null;
                } else {
                    _tmp_7 = _cursor.getLong(_cursorIndexOfUpdateTime);
                }
                _tmpUpdateTime = DateConverters.timestampToDate(_tmp_7);
                _item.setUpdateTime(_tmpUpdateTime);
                final Date _tmpFinishTime;
                final Long _tmp_8;
                if (_cursor.isNull(_cursorIndexOfFinishTime)) {
                    _tmp_8 = null;
                } else {
                    _tmp_8 = _cursor.getLong(_cursorIndexOfFinishTime);
                }
                _tmpFinishTime = DateConverters.timestampToDate(_tmp_8);
                _item.setFinishTime(_tmpFinishTime);
                final Integer _tmp_9;
                if (_cursor.isNull(_cursorIndexOfStatus)) {
                    _tmp_9 = null;
                } else {
                    _tmp_9 = _cursor.getInt(_cursorIndexOfStatus);
                }
                _item.setStatus(_tmp_9 == null ? null : StatusEnumConverters.intToEnum(_tmp_9.intValue()));
                final Boolean _tmpIsDelete;
                final Integer _tmp_10;
                if (_cursor.isNull(_cursorIndexOfIsDelete)) {
                    _tmp_10 = null;
                } else {
                    _tmp_10 = _cursor.getInt(_cursorIndexOfIsDelete);
                }
                if (_tmp_10 == null) {
                    _tmpIsDelete = null;
                } else {
                    _tmpIsDelete = _tmp_10 != 0;
                }
                _item.setIsDelete(_tmpIsDelete);
                final Date _tmpTimestamp;
                final Long _tmp_11;
                if (_cursor.isNull(_cursorIndexOfTimestamp)) {
                    _tmp_11 = null;
                } else {
                    _tmp_11 = _cursor.getLong(_cursorIndexOfTimestamp);
                }
                _tmpTimestamp = DateConverters.timestampToDate(_tmp_11);
                _item.setTimestamp(_tmpTimestamp);
                final String _tmp_12;
                if (_cursor.isNull(_cursorIndexOfExtra)) {
                    _tmp_12 = null;
                } else {
                    _tmp_12 = _cursor.getString(_cursorIndexOfExtra);
                }
                // The same converter instance as the observable query is used here, so both paths
                // parse extra the same way.
                _item.setExtra(__toDoExtraConverters.stringToToDoExtra(_tmp_12));
                final Boolean _tmpIsLocal;
                final Integer _tmp_13;
                if (_cursor.isNull(_cursorIndexOfIsLocal)) {
                    _tmp_13 = null;
                } else {
                    _tmp_13 = _cursor.getInt(_cursorIndexOfIsLocal);
                }
                if (_tmp_13 == null) {
                    _tmpIsLocal = null;
                } else {
                    _tmpIsLocal = _tmp_13 != 0;
                }
                _item.setIsLocal(_tmpIsLocal);
                final boolean _tmpIsReminded;
                final int _tmp_14;
                // As in the observable query, is_reminded is read without a null check and becomes
                // a primitive boolean.
                _tmp_14 = _cursor.getInt(_cursorIndexOfIsReminded);
                _tmpIsReminded = BooleanConverters.intToBoolean(_tmp_14);
                _item.setReminded(_tmpIsReminded);
                final Boolean _tmpForceReminderPre;
                final Integer _tmp_15;
                if (_cursor.isNull(_cursorIndexOfForceReminderPre)) {
                    _tmp_15 = null;
                } else {
                    _tmp_15 = _cursor.getInt(_cursorIndexOfForceReminderPre);
                }
                if (_tmp_15 == null) {
                    _tmpForceReminderPre = null;
                } else {
                    _tmpForceReminderPre = _tmp_15 != 0;
                }
                _item.setForceReminderPre(_tmpForceReminderPre);
                final String _tmpRepeatRulePre;
                if (_cursor.isNull(_cursorIndexOfRepeatRulePre)) {
                    _tmpRepeatRulePre = null;
                } else {
                    _tmpRepeatRulePre = _cursor.getString(_cursorIndexOfRepeatRulePre);
                }
                _item.setRepeatRulePre(_tmpRepeatRulePre);
                final Date _tmpAlarmTimePre;
                final Long _tmp_16;
                if (_cursor.isNull(_cursorIndexOfAlarmTimePre)) {
                    _tmp_16 = null;
                } else {
                    _tmp_16 = _cursor.getLong(_cursorIndexOfAlarmTimePre);
                }
                _tmpAlarmTimePre = DateConverters.timestampToDate(_tmp_16);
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
            // The cursor is closed before the statement is released. Both happen in finally, so a
            // mapping error still frees them.
            _cursor.close();
            // Unlike the observable query, this statement is used exactly once, so it is released
            // as soon as the cursor is done.
            _statement.release();
        }
    }
}
