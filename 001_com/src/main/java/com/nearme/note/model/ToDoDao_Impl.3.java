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

public final class ToDoDao_Impl extends ToDoDao {
    private final ToDoExtraConverters __toDoExtraConverters = new ToDoExtraConverters();
    private final RoomDatabase __db;

    @Override // com.nearme.note.model.ToDoDao
    public List<ToDo> findAllNoDeleteTodoInLastMinute(final Long currentTime) {
        try {
            // Both placeholders take the same currentTime, in milliseconds. A row matches when its
            // timestamp or its update_time is at most 60000 ms (one minute) before it. For
            // example, with currentTime 1000000, timestamp 940000 matches and 939999 does not. A
            // value later than currentTime gives a negative difference, so it also matches. A NULL
            // timestamp or update_time makes its own check NULL, so only the other check can
            // select the row.
            final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM todo WHERE is_delete == 0 AND ((? - todo.timestamp) <= 60000 OR (? - todo.update_time) <= 60000)", 2);
            // A null currentTime binds SQL NULL. Every difference is then NULL, no comparison is
            // true, and the method returns an empty list.
            if (currentTime == null) {
                acquire.bindNull(1);
            } else {
                acquire.bindLong(1, currentTime.longValue());
            }
            // SQLite numbers placeholders separately even when they hold the same value, so index
            // 2 needs its own bind. If it were left out, the second check would compare against
            // NULL and never match.
            if (currentTime == null) {
                acquire.bindNull(2);
            } else {
                acquire.bindLong(2, currentTime.longValue());
            }
            // Room rejects this blocking read while a coroutine transaction is suspended on this
            // thread. The check runs before the transaction is opened.
            this.__db.assertNotSuspendingTransaction();
            // The transaction covers the query and the whole cursor walk, so every row is read
            // from one consistent state of the table.
            this.__db.beginTransaction();
            try {
                Cursor query = DBUtil.query(this.__db, acquire, false, null);
                try {
                    int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "local_id");
                    int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "parent_id");
                    int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "global_id");
                    int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "content");
                    int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "alarm_time");
                    int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "alarm_next_time");
                    int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "create_time");
                    int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "update_time");
                    int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "finish_time");
                    int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(query, "status");
                    int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(query, "is_delete");
                    int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(query, "timestamp");
                    int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(query, "extra");
                    int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(query, "is_local");
                    int columnIndexOrThrow15 = CursorUtil.getColumnIndexOrThrow(query, "is_reminded");
                    int columnIndexOrThrow16 = CursorUtil.getColumnIndexOrThrow(query, "force_reminder_pre");
                    int columnIndexOrThrow17 = CursorUtil.getColumnIndexOrThrow(query, "repeat_rule_pre");
                    int columnIndexOrThrow18 = CursorUtil.getColumnIndexOrThrow(query, "alarm_time_pre");
                    int columnIndexOrThrow19 = CursorUtil.getColumnIndexOrThrow(query, "from_package");
                    int columnIndexOrThrow20 = CursorUtil.getColumnIndexOrThrow(query, "sysVersion");
                    int columnIndexOrThrow21 = CursorUtil.getColumnIndexOrThrow(query, "color_index");
                    // The row count sizes the list. A query with no matching rows gives an empty
                    // list, not null.
                    ArrayList<ToDo> arrayList = new ArrayList<>(query.getCount());
                    while (query.moveToNext()) {
                        ToDo toDo = new ToDo();
                        // local_id is read with no null check, so whatever getString returns for
                        // it goes straight to the UUID converter. global_id is read the same way.
                        toDo.setLocalId(UUIDConverters.stringToUUID(query.getString(columnIndexOrThrow)));
                        toDo.setParentId(query.isNull(columnIndexOrThrow2) ? null : query.getString(columnIndexOrThrow2));
                        toDo.setGlobalId(UUIDConverters.stringToUUID(query.getString(columnIndexOrThrow3)));
                        toDo.setContent(query.isNull(columnIndexOrThrow4) ? null : query.getString(columnIndexOrThrow4));
                        toDo.setAlarmTime(DateConverters.timestampToDate(query.isNull(columnIndexOrThrow5) ? null : Long.valueOf(query.getLong(columnIndexOrThrow5))));
                        toDo.setNextAlarmTime(DateConverters.timestampToDate(query.isNull(columnIndexOrThrow6) ? null : Long.valueOf(query.getLong(columnIndexOrThrow6))));
                        toDo.setCreateTime(DateConverters.timestampToDate(query.isNull(columnIndexOrThrow7) ? null : Long.valueOf(query.getLong(columnIndexOrThrow7))));
                        toDo.setUpdateTime(DateConverters.timestampToDate(query.isNull(columnIndexOrThrow8) ? null : Long.valueOf(query.getLong(columnIndexOrThrow8))));
                        toDo.setFinishTime(DateConverters.timestampToDate(query.isNull(columnIndexOrThrow9) ? null : Long.valueOf(query.getLong(columnIndexOrThrow9))));
                        // A NULL status leaves the status null. Only non-null integers go through
                        // the enum converter.
                        Integer status = query.isNull(columnIndexOrThrow10) ? null : Integer.valueOf(query.getInt(columnIndexOrThrow10));
                        toDo.setStatus(status == null ? null : StatusEnumConverters.intToEnum(status.intValue()));
                        Integer isDelete = query.isNull(columnIndexOrThrow11) ? null : Integer.valueOf(query.getInt(columnIndexOrThrow11));
                        // Any nonzero integer reads as true and 0 reads as false. NULL stays null
                        // instead of becoming false.
                        toDo.setIsDelete(isDelete == null ? null : Boolean.valueOf(isDelete.intValue() != 0));
                        toDo.setTimestamp(DateConverters.timestampToDate(query.isNull(columnIndexOrThrow12) ? null : Long.valueOf(query.getLong(columnIndexOrThrow12))));
                        String extra = query.isNull(columnIndexOrThrow13) ? null : query.getString(columnIndexOrThrow13);
                        toDo.setExtra(this.__toDoExtraConverters.stringToToDoExtra(extra));
                        Integer isLocal = query.isNull(columnIndexOrThrow14) ? null : Integer.valueOf(query.getInt(columnIndexOrThrow14));
                        toDo.setIsLocal(isLocal == null ? null : Boolean.valueOf(isLocal.intValue() != 0));
                        // is_reminded, sysVersion and color_index are read with plain getInt or
                        // getLong and no null check. For these, a SQL NULL comes back as 0 and
                        // does not stay distinct.
                        toDo.setReminded(BooleanConverters.intToBoolean(query.getInt(columnIndexOrThrow15)));
                        Integer forceReminderPre = query.isNull(columnIndexOrThrow16) ? null : Integer.valueOf(query.getInt(columnIndexOrThrow16));
                        Boolean forceReminderPreValue = forceReminderPre == null ? null : Boolean.valueOf(forceReminderPre.intValue() != 0);
                        toDo.setForceReminderPre(forceReminderPreValue);
                        toDo.setRepeatRulePre(query.isNull(columnIndexOrThrow17) ? null : query.getString(columnIndexOrThrow17));
                        toDo.setAlarmTimePre(DateConverters.timestampToDate(query.isNull(columnIndexOrThrow18) ? null : Long.valueOf(query.getLong(columnIndexOrThrow18))));
                        toDo.setFromPackage(query.isNull(columnIndexOrThrow19) ? null : query.getString(columnIndexOrThrow19));
                        toDo.setSysVersion(query.getLong(columnIndexOrThrow20));
                        toDo.setColorIndex(query.getInt(columnIndexOrThrow21));
                        arrayList.add(toDo);
                    }
                    // The transaction is marked successful only after every row has been mapped.
                    // If a converter throws partway through, endTransaction rolls back.
                    this.__db.setTransactionSuccessful();
                    return arrayList;
                } finally {
                    // The cursor is closed first, then the query object goes back to Room's pool.
                    // acquire must not be used after this line.
                    query.close();
                    acquire.release();
                }
            } finally {
                // This runs on both the success path and the exception path, so the transaction is
                // always ended once it has begun.
                this.__db.endTransaction();
            }
        } catch (Throwable thrown) {
            // Rethrows the failure unchanged.
            throw rethrow$(thrown);
        }
    }

    @Override // com.nearme.note.model.ToDoDao
    public LiveData<List<ToDo>> getAfterDate(Date date) {
        // Selects alarms at or after the given date that have finish_time 0 and are not deleted.
        // Rows are sorted by alarm_time ascending; rows with equal alarm_time show the newest
        // create_time first. A row with NULL finish_time fails the == 0 test and is left out.
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM todo WHERE alarm_time >= ? AND finish_time == 0 AND is_delete == 0 ORDER BY alarm_time, create_time DESC", 1);
        Long dateToTimestamp = DateConverters.dateToTimestamp(date);
        // A null date binds NULL. alarm_time >= NULL is never true, so the LiveData always emits
        // an empty list.
        if (dateToTimestamp == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindLong(1, dateToTimestamp.longValue());
        }
        return this.__db.getInvalidationTracker().createLiveData(new String[]{"todo"}, false, new Callable<List<ToDo>>() {
            // The same bound query serves every re-run, so it cannot be released after one call.
            // It goes back to the pool only when the callable itself is finalized.
            protected void finalize() {
                acquire.release();
            }

            @Override // java.util.concurrent.Callable
            @Nullable
            public List<ToDo> call() {
                // This read is not wrapped in a transaction. Each emission reflects the table as
                // it is when the cursor is filled.
                Cursor query = DBUtil.query(ToDoDao_Impl.accessDb(ToDoDao_Impl.this), acquire, false, null);
                try {
                    int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "local_id");
                    int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "parent_id");
                    int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "global_id");
                    int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "content");
                    int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "alarm_time");
                    int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "alarm_next_time");
                    int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "create_time");
                    int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "update_time");
                    int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "finish_time");
                    int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(query, "status");
                    int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(query, "is_delete");
                    int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(query, "timestamp");
                    int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(query, "extra");
                    int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(query, "is_local");
                    int columnIndexOrThrow15 = CursorUtil.getColumnIndexOrThrow(query, "is_reminded");
                    int columnIndexOrThrow16 = CursorUtil.getColumnIndexOrThrow(query, "force_reminder_pre");
                    int columnIndexOrThrow17 = CursorUtil.getColumnIndexOrThrow(query, "repeat_rule_pre");
                    int columnIndexOrThrow18 = CursorUtil.getColumnIndexOrThrow(query, "alarm_time_pre");
                    int columnIndexOrThrow19 = CursorUtil.getColumnIndexOrThrow(query, "from_package");
                    int columnIndexOrThrow20 = CursorUtil.getColumnIndexOrThrow(query, "sysVersion");
                    int columnIndexOrThrow21 = CursorUtil.getColumnIndexOrThrow(query, "color_index");
                    ArrayList arrayList = new ArrayList(query.getCount());
                    while (query.moveToNext()) {
                        ToDo toDo = new ToDo();
                        toDo.setLocalId(UUIDConverters.stringToUUID(query.getString(columnIndexOrThrow)));
                        toDo.setParentId(query.isNull(columnIndexOrThrow2) ? null : query.getString(columnIndexOrThrow2));
                        toDo.setGlobalId(UUIDConverters.stringToUUID(query.getString(columnIndexOrThrow3)));
                        toDo.setContent(query.isNull(columnIndexOrThrow4) ? null : query.getString(columnIndexOrThrow4));
                        toDo.setAlarmTime(DateConverters.timestampToDate(query.isNull(columnIndexOrThrow5) ? null : Long.valueOf(query.getLong(columnIndexOrThrow5))));
                        toDo.setNextAlarmTime(DateConverters.timestampToDate(query.isNull(columnIndexOrThrow6) ? null : Long.valueOf(query.getLong(columnIndexOrThrow6))));
                        toDo.setCreateTime(DateConverters.timestampToDate(query.isNull(columnIndexOrThrow7) ? null : Long.valueOf(query.getLong(columnIndexOrThrow7))));
                        toDo.setUpdateTime(DateConverters.timestampToDate(query.isNull(columnIndexOrThrow8) ? null : Long.valueOf(query.getLong(columnIndexOrThrow8))));
                        toDo.setFinishTime(DateConverters.timestampToDate(query.isNull(columnIndexOrThrow9) ? null : Long.valueOf(query.getLong(columnIndexOrThrow9))));
                        Integer status = query.isNull(columnIndexOrThrow10) ? null : Integer.valueOf(query.getInt(columnIndexOrThrow10));
                        toDo.setStatus(status == null ? null : StatusEnumConverters.intToEnum(status.intValue()));
                        Integer isDelete = query.isNull(columnIndexOrThrow11) ? null : Integer.valueOf(query.getInt(columnIndexOrThrow11));
                        toDo.setIsDelete(isDelete == null ? null : Boolean.valueOf(isDelete.intValue() != 0));
                        toDo.setTimestamp(DateConverters.timestampToDate(query.isNull(columnIndexOrThrow12) ? null : Long.valueOf(query.getLong(columnIndexOrThrow12))));
                        String extra = query.isNull(columnIndexOrThrow13) ? null : query.getString(columnIndexOrThrow13);
                        toDo.setExtra(ToDoDao_Impl.accessToDoExtraConverters(ToDoDao_Impl.this).stringToToDoExtra(extra));
                        Integer isLocal = query.isNull(columnIndexOrThrow14) ? null : Integer.valueOf(query.getInt(columnIndexOrThrow14));
                        toDo.setIsLocal(isLocal == null ? null : Boolean.valueOf(isLocal.intValue() != 0));
                        toDo.setReminded(BooleanConverters.intToBoolean(query.getInt(columnIndexOrThrow15)));
                        Integer forceReminderPre = query.isNull(columnIndexOrThrow16) ? null : Integer.valueOf(query.getInt(columnIndexOrThrow16));
                        Boolean forceReminderPreValue = forceReminderPre == null ? null : Boolean.valueOf(forceReminderPre.intValue() != 0);
                        toDo.setForceReminderPre(forceReminderPreValue);
                        toDo.setRepeatRulePre(query.isNull(columnIndexOrThrow17) ? null : query.getString(columnIndexOrThrow17));
                        toDo.setAlarmTimePre(DateConverters.timestampToDate(query.isNull(columnIndexOrThrow18) ? null : Long.valueOf(query.getLong(columnIndexOrThrow18))));
                        toDo.setFromPackage(query.isNull(columnIndexOrThrow19) ? null : query.getString(columnIndexOrThrow19));
                        toDo.setSysVersion(query.getLong(columnIndexOrThrow20));
                        toDo.setColorIndex(query.getInt(columnIndexOrThrow21));
                        arrayList.add(toDo);
                    }
                    // The cursor is closed here, but the query is not released, so later
                    // invalidations can run it again.
                    return arrayList;
                } finally {
                    query.close();
                }
            }
        });
    }
}
