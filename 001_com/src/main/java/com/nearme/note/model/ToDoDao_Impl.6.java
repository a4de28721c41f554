package com.nearme.note.model;

import android.database.Cursor;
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
import java.util.List;
import java.util.UUID;

public final class ToDoDao_Impl extends ToDoDao {
    private final ToDoExtraConverters __toDoExtraConverters = new ToDoExtraConverters();

    private final RoomDatabase __db;

    @Override
    public List<ToDo> getAllByLocalIdsNow(final List<UUID> uuids) {
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT * FROM todo WHERE local_id IN (");
        // A null list still reserves one placeholder so the SQL stays "IN (?)", which is valid,
        // and a NULL is bound to it below; since NULL never equals anything, the query then
        // returns an empty list. An empty, non-null list gives "IN ()" with zero arguments.
        final int _inputSize = ((uuids == null)) ? 1 : uuids.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // The argument count must equal the number of placeholders appended above, e.g. three
        // UUIDs give "IN (?,?,?)" and a count of 3; a mismatch leaves a parameter unbound or
        // overruns the statement.
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        // SQLite bind indexes are 1-based, so the first UUID goes to index 1 and each later one to
        // the next index in list order.
        int _argIndex = 1;
        if ((uuids == null)) {
            _statement.bindNull(_argIndex);
        } else {
            for (UUID _item : uuids) {
                // Ids are bound as strings through the same converter used to read local_id back,
                // so the stored text and the bound text have to match exactly for the IN test to
                // find a row.
                final String _tmp = UUIDConverters.UUIDToString(_item);
                _statement.bindString(_argIndex, _tmp);
                _argIndex++;
            }
        }
        // Room throws here if called inside a suspending transaction, because this blocking query
        // would otherwise run on the wrong connection; callers must use it from a plain thread or
        // a non-suspending transaction.
        __db.assertNotSuspendingTransaction();
        // The false argument skips cancellation support, and null means no cancellation signal, so
        // the query runs to completion once started.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        // Column positions are looked up by name once before the loop rather than per row; a
        // column missing from the table throws here, before any row is read.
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
            // The cursor count is only a capacity hint; the list grows as rows are added in cursor
            // order.
            final List<ToDo> _result = new ArrayList<ToDo>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final ToDo _item_1;
                _item_1 = new ToDo();
                final UUID _tmpLocalId;
                final String _tmp_1;
                // local_id is read without a null check, so the converter receives whatever
                // getString returns for that column, including null for a NULL cell.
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
                // global_id, like local_id, is passed to the UUID converter without a null check.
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
                final Long _tmp_3;
                // Each time column is checked with isNull first because getLong on a NULL cell
                // returns 0, which would turn a missing time into a real timestamp; the boxed Long
                // keeps null distinct.
                if (_cursor.isNull(_cursorIndexOfAlarmTime)) {
                    _tmp_3 = null;
                } else {
                    _tmp_3 = _cursor.getLong(_cursorIndexOfAlarmTime);
                }
                _item_1.setAlarmTime(DateConverters.timestampToDate(_tmp_3));
                final Long _tmp_4;
                if (_cursor.isNull(_cursorIndexOfNextAlarmTime)) {
                    _tmp_4 = null;
                } else {
                    _tmp_4 = _cursor.getLong(_cursorIndexOfNextAlarmTime);
                }
                _item_1.setNextAlarmTime(DateConverters.timestampToDate(_tmp_4));
                final Long _tmp_5;
                if (_cursor.isNull(_cursorIndexOfCreateTime)) {
                    _tmp_5 = null;
                } else {
                    _tmp_5 = _cursor.getLong(_cursorIndexOfCreateTime);
                }
                _item_1.setCreateTime(DateConverters.timestampToDate(_tmp_5));
                final Long _tmp_6;
                if (_cursor.isNull(_cursorIndexOfUpdateTime)) {
                    _tmp_6 = null;
                } else {
                    _tmp_6 = _cursor.getLong(_cursorIndexOfUpdateTime);
                }
                _item_1.setUpdateTime(DateConverters.timestampToDate(_tmp_6));
                final Long _tmp_7;
                if (_cursor.isNull(_cursorIndexOfFinishTime)) {
                    _tmp_7 = null;
                } else {
                    _tmp_7 = _cursor.getLong(_cursorIndexOfFinishTime);
                }
                _item_1.setFinishTime(DateConverters.timestampToDate(_tmp_7));
                final Integer _tmp_8;
                if (_cursor.isNull(_cursorIndexOfStatus)) {
                    _tmp_8 = null;
                } else {
                    _tmp_8 = _cursor.getInt(_cursorIndexOfStatus);
                }
                // A NULL status is kept as null and never handed to the enum converter, so the
                // converter only sees stored integers.
                _item_1.setStatus(_tmp_8 == null ? null : StatusEnumConverters.intToEnum(_tmp_8));
                final Boolean _tmpIsDelete;
                final Integer _tmp_9;
                if (_cursor.isNull(_cursorIndexOfIsDelete)) {
                    _tmp_9 = null;
                } else {
                    _tmp_9 = _cursor.getInt(_cursorIndexOfIsDelete);
                }
                // Nullable flags are stored as integers: NULL stays null, 0 is false, and any
                // other value, not only 1, is true.
                _tmpIsDelete = _tmp_9 == null ? null : _tmp_9 != 0;
                _item_1.setIsDelete(_tmpIsDelete);
                final Long _tmp_10;
                if (_cursor.isNull(_cursorIndexOfTimestamp)) {
                    _tmp_10 = null;
                } else {
                    _tmp_10 = _cursor.getLong(_cursorIndexOfTimestamp);
                }
                _item_1.setTimestamp(DateConverters.timestampToDate(_tmp_10));
                final String _tmp_11;
                if (_cursor.isNull(_cursorIndexOfExtra)) {
                    _tmp_11 = null;
                } else {
                    _tmp_11 = _cursor.getString(_cursorIndexOfExtra);
                }
                // The converter receives null when extra is NULL, so its handling of null decides
                // what the entity gets.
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
                // is_reminded is read with no null check, so a NULL cell reaches the converter as
                // 0 from getInt.
                _item_1.setReminded(BooleanConverters.intToBoolean(_cursor.getInt(_cursorIndexOfIsReminded)));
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
                final Long _tmp_15;
                if (_cursor.isNull(_cursorIndexOfAlarmTimePre)) {
                    _tmp_15 = null;
                } else {
                    _tmp_15 = _cursor.getLong(_cursorIndexOfAlarmTimePre);
                }
                _item_1.setAlarmTimePre(DateConverters.timestampToDate(_tmp_15));
                final String _tmpFromPackage;
                if (_cursor.isNull(_cursorIndexOfFromPackage)) {
                    _tmpFromPackage = null;
                } else {
                    _tmpFromPackage = _cursor.getString(_cursorIndexOfFromPackage);
                }
                _item_1.setFromPackage(_tmpFromPackage);
                final long _tmpSysVersion;
                // sysVersion is read as a primitive, so a NULL cell becomes 0 here.
                _tmpSysVersion = _cursor.getLong(_cursorIndexOfSysVersion);
                _item_1.setSysVersion(_tmpSysVersion);
                final int _tmpColorIndex;
                // color_index is also primitive, so a NULL cell yields 0.
                _tmpColorIndex = _cursor.getInt(_cursorIndexOfColorIndex);
                _item_1.setColorIndex(_tmpColorIndex);
                _result.add(_item_1);
            }
            return _result;
        } finally {
            _cursor.close();
            // The statement goes back to the shared pool after release and must not be used again.
            _statement.release();
        }
    }

    @Override
    public List<ToDo> getAllData() {
        final String _sql = "SELECT * FROM todo";
        // The query has no placeholders, so the statement is acquired with an argument count of 0.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // As above, this blocking read is rejected inside a suspending transaction.
        __db.assertNotSuspendingTransaction();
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
            final List<ToDo> _result = new ArrayList<ToDo>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final ToDo _item;
                _item = new ToDo();
                final UUID _tmpLocalId;
                final String _tmp;
                // local_id and global_id go to the UUID converter with no null check, unlike the
                // nullable text columns.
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
                final Long _tmp_2;
                // Timestamps keep NULL as null through the boxed Long, because getLong alone would
                // report 0.
                if (_cursor.isNull(_cursorIndexOfAlarmTime)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getLong(_cursorIndexOfAlarmTime);
                }
                _item.setAlarmTime(DateConverters.timestampToDate(_tmp_2));
                final Long _tmp_3;
                if (_cursor.isNull(_cursorIndexOfNextAlarmTime)) {
                    _tmp_3 = null;
                } else {
                    _tmp_3 = _cursor.getLong(_cursorIndexOfNextAlarmTime);
                }
                _item.setNextAlarmTime(DateConverters.timestampToDate(_tmp_3));
                final Long _tmp_4;
                if (_cursor.isNull(_cursorIndexOfCreateTime)) {
                    _tmp_4 = null;
                } else {
                    _tmp_4 = _cursor.getLong(_cursorIndexOfCreateTime);
                }
                _item.setCreateTime(DateConverters.timestampToDate(_tmp_4));
                final Long _tmp_5;
                if (_cursor.isNull(_cursorIndexOfUpdateTime)) {
                    _tmp_5 = null;
                } else {
                    _tmp_5 = _cursor.getLong(_cursorIndexOfUpdateTime);
                }
                _item.setUpdateTime(DateConverters.timestampToDate(_tmp_5));
                final Long _tmp_6;
                if (_cursor.isNull(_cursorIndexOfFinishTime)) {
                    _tmp_6 = null;
                } else {
                    _tmp_6 = _cursor.getLong(_cursorIndexOfFinishTime);
                }
                _item.setFinishTime(DateConverters.timestampToDate(_tmp_6));
                final Integer _tmp_7;
                if (_cursor.isNull(_cursorIndexOfStatus)) {
                    _tmp_7 = null;
                } else {
                    _tmp_7 = _cursor.getInt(_cursorIndexOfStatus);
                }
                _item.setStatus(_tmp_7 == null ? null : StatusEnumConverters.intToEnum(_tmp_7));
                final Boolean _tmpIsDelete;
                final Integer _tmp_8;
                if (_cursor.isNull(_cursorIndexOfIsDelete)) {
                    _tmp_8 = null;
                } else {
                    _tmp_8 = _cursor.getInt(_cursorIndexOfIsDelete);
                }
                // Any nonzero stored value counts as deleted; NULL stays null.
                _tmpIsDelete = _tmp_8 == null ? null : _tmp_8 != 0;
                _item.setIsDelete(_tmpIsDelete);
                final Long _tmp_9;
                if (_cursor.isNull(_cursorIndexOfTimestamp)) {
                    _tmp_9 = null;
                } else {
                    _tmp_9 = _cursor.getLong(_cursorIndexOfTimestamp);
                }
                _item.setTimestamp(DateConverters.timestampToDate(_tmp_9));
                final String _tmp_10;
                if (_cursor.isNull(_cursorIndexOfExtra)) {
                    _tmp_10 = null;
                } else {
                    _tmp_10 = _cursor.getString(_cursorIndexOfExtra);
                }
                _item.setExtra(__toDoExtraConverters.stringToToDoExtra(_tmp_10));
                final Boolean _tmpIsLocal;
                final Integer _tmp_11;
                if (_cursor.isNull(_cursorIndexOfIsLocal)) {
                    _tmp_11 = null;
                } else {
                    _tmp_11 = _cursor.getInt(_cursorIndexOfIsLocal);
                }
                _tmpIsLocal = _tmp_11 == null ? null : _tmp_11 != 0;
                _item.setIsLocal(_tmpIsLocal);
                // is_reminded reads NULL as 0 through getInt before conversion.
                _item.setReminded(BooleanConverters.intToBoolean(_cursor.getInt(_cursorIndexOfIsReminded)));
                final Boolean _tmpForceReminderPre;
                final Integer _tmp_13;
                if (_cursor.isNull(_cursorIndexOfForceReminderPre)) {
                    _tmp_13 = null;
                } else {
                    _tmp_13 = _cursor.getInt(_cursorIndexOfForceReminderPre);
                }
                _tmpForceReminderPre = _tmp_13 == null ? null : _tmp_13 != 0;
                _item.setForceReminderPre(_tmpForceReminderPre);
                final String _tmpRepeatRulePre;
                if (_cursor.isNull(_cursorIndexOfRepeatRulePre)) {
                    _tmpRepeatRulePre = null;
                } else {
                    _tmpRepeatRulePre = _cursor.getString(_cursorIndexOfRepeatRulePre);
                }
                _item.setRepeatRulePre(_tmpRepeatRulePre);
                final Long _tmp_14;
                if (_cursor.isNull(_cursorIndexOfAlarmTimePre)) {
                    _tmp_14 = null;
                } else {
                    _tmp_14 = _cursor.getLong(_cursorIndexOfAlarmTimePre);
                }
                _item.setAlarmTimePre(DateConverters.timestampToDate(_tmp_14));
                final String _tmpFromPackage;
                if (_cursor.isNull(_cursorIndexOfFromPackage)) {
                    _tmpFromPackage = null;
                } else {
                    _tmpFromPackage = _cursor.getString(_cursorIndexOfFromPackage);
                }
                _item.setFromPackage(_tmpFromPackage);
                final long _tmpSysVersion;
                // sysVersion and color_index are primitives, so a NULL cell becomes 0.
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
            _statement.release();
        }
    }
}
