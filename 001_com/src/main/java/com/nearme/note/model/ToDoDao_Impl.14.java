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

import com.oplus.note.repo.todo.TodoItem;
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
    /**
     * One shared update statement. Every acquire must be paired with a release, or other callers
     * cannot reuse it.
     */
    private final SharedSQLiteStatement __preparedStmtOfMarkAllLocalToDoAsNew;
    /**
     * Kept per instance so that both direct reads and the LiveData callables parse extra with the
     * same converter object.
     */
    private final ToDoExtraConverters __toDoExtraConverters = new ToDoExtraConverters();
    private final RoomDatabase __db;

    @Override
    public ToDo getNextAlarm(final long currentMillis) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM todo WHERE alarm_next_time >= ? AND is_delete == 0 AND finish_time == 0 ORDER BY alarm_next_time LIMIT 1", 1);
        query.bindLong(1, currentMillis);
        ToDo toDo = null;
        // Blocking reads must not run inside a suspending transaction. This check fails fast
        // instead of risking a deadlock.
        this.__db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.__db, query, false, null);
        try {
            // Each column lookup throws if the table lacks that column, so a schema change
            // surfaces here rather than as wrong data.
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(cursor, "local_id");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(cursor, "parent_id");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(cursor, "global_id");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(cursor, "content");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(cursor, "alarm_time");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(cursor, "alarm_next_time");
            int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(cursor, "create_time");
            int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(cursor, "update_time");
            int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(cursor, "finish_time");
            int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(cursor, "status");
            int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(cursor, "is_delete");
            int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(cursor, "timestamp");
            int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(cursor, "extra");
            int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(cursor, "is_local");
            int columnIndexOrThrow15 = CursorUtil.getColumnIndexOrThrow(cursor, "is_reminded");
            int columnIndexOrThrow16 = CursorUtil.getColumnIndexOrThrow(cursor, "force_reminder_pre");
            int columnIndexOrThrow17 = CursorUtil.getColumnIndexOrThrow(cursor, "repeat_rule_pre");
            int columnIndexOrThrow18 = CursorUtil.getColumnIndexOrThrow(cursor, "alarm_time_pre");
            int columnIndexOrThrow19 = CursorUtil.getColumnIndexOrThrow(cursor, "from_package");
            int columnIndexOrThrow20 = CursorUtil.getColumnIndexOrThrow(cursor, "sysVersion");
            int columnIndexOrThrow21 = CursorUtil.getColumnIndexOrThrow(cursor, "color_index");
            // Only the first row is read. When nothing matches, the method returns null.
            if (cursor.moveToFirst()) {
                ToDo item = new ToDo();
                // local_id and global_id are passed to the converter without a null check, unlike
                // the nullable text columns below.
                item.setLocalId(UUIDConverters.stringToUUID(cursor.getString(columnIndexOrThrow)));
                item.setParentId(cursor.isNull(columnIndexOrThrow2) ? null : cursor.getString(columnIndexOrThrow2));
                item.setGlobalId(UUIDConverters.stringToUUID(cursor.getString(columnIndexOrThrow3)));
                item.setContent(cursor.isNull(columnIndexOrThrow4) ? null : cursor.getString(columnIndexOrThrow4));
                item.setAlarmTime(DateConverters.timestampToDate(cursor.isNull(columnIndexOrThrow5) ? null : Long.valueOf(cursor.getLong(columnIndexOrThrow5))));
                item.setNextAlarmTime(DateConverters.timestampToDate(cursor.isNull(columnIndexOrThrow6) ? null : Long.valueOf(cursor.getLong(columnIndexOrThrow6))));
                item.setCreateTime(DateConverters.timestampToDate(cursor.isNull(columnIndexOrThrow7) ? null : Long.valueOf(cursor.getLong(columnIndexOrThrow7))));
                item.setUpdateTime(DateConverters.timestampToDate(cursor.isNull(columnIndexOrThrow8) ? null : Long.valueOf(cursor.getLong(columnIndexOrThrow8))));
                item.setFinishTime(DateConverters.timestampToDate(cursor.isNull(columnIndexOrThrow9) ? null : Long.valueOf(cursor.getLong(columnIndexOrThrow9))));
                Integer statusValue = cursor.isNull(columnIndexOrThrow10) ? null : Integer.valueOf(cursor.getInt(columnIndexOrThrow10));
                item.setStatus(statusValue == null ? null : StatusEnumConverters.intToEnum(statusValue.intValue()));
                Integer isDeleteValue = cursor.isNull(columnIndexOrThrow11) ? null : Integer.valueOf(cursor.getInt(columnIndexOrThrow11));
                item.setIsDelete(isDeleteValue == null ? null : Boolean.valueOf(isDeleteValue.intValue() != 0));
                item.setTimestamp(DateConverters.timestampToDate(cursor.isNull(columnIndexOrThrow12) ? null : Long.valueOf(cursor.getLong(columnIndexOrThrow12))));
                // A NULL extra is passed to the converter as null rather than skipped.
                String extraStr = cursor.isNull(columnIndexOrThrow13) ? null : cursor.getString(columnIndexOrThrow13);
                item.setExtra(this.__toDoExtraConverters.stringToToDoExtra(extraStr));
                Integer isLocalValue = cursor.isNull(columnIndexOrThrow14) ? null : Integer.valueOf(cursor.getInt(columnIndexOrThrow14));
                item.setIsLocal(isLocalValue == null ? null : Boolean.valueOf(isLocalValue.intValue() != 0));
                // is_reminded, sysVersion and color_index are read as primitives with no null
                // check. A NULL in these columns reads back as 0.
                item.setReminded(BooleanConverters.intToBoolean(cursor.getInt(columnIndexOrThrow15)));
                Integer forceReminderPreValue = cursor.isNull(columnIndexOrThrow16) ? null : Integer.valueOf(cursor.getInt(columnIndexOrThrow16));
                item.setForceReminderPre(forceReminderPreValue == null ? null : Boolean.valueOf(forceReminderPreValue.intValue() != 0));
                item.setRepeatRulePre(cursor.isNull(columnIndexOrThrow17) ? null : cursor.getString(columnIndexOrThrow17));
                item.setAlarmTimePre(DateConverters.timestampToDate(cursor.isNull(columnIndexOrThrow18) ? null : Long.valueOf(cursor.getLong(columnIndexOrThrow18))));
                item.setFromPackage(cursor.isNull(columnIndexOrThrow19) ? null : cursor.getString(columnIndexOrThrow19));
                item.setSysVersion(cursor.getLong(columnIndexOrThrow20));
                item.setColorIndex(cursor.getInt(columnIndexOrThrow21));
                toDo = item;
            }
            return toDo;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public Integer getToDayDone(final Date today) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM todo WHERE is_delete == 0 AND finish_time >= ?", 1);
        Long l = DateConverters.dateToTimestamp(today);
        if (l == null) {
            query.bindNull(1);
        } else {
            query.bindLong(1, l.longValue());
        }
        this.__db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.__db, query, false, null);
        try {
            // COUNT(*) always yields one row. The null branch only guards the generic single-value
            // read.
            return cursor.moveToFirst() && !cursor.isNull(0) ? Integer.valueOf(cursor.getInt(0)) : null;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public List<TodoItem> getToDayDoneItems(final Date today, final Date tomorrow) {
        // Half-open range: finish_time >= today and < tomorrow. With today at midnight and
        // tomorrow 86,400,000 ms later, an item finished exactly at the next midnight falls into
        // the next day only. Unfinished rows have finish_time 0, so they fall below any positive
        // start and are excluded.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM todo WHERE is_delete != 1 AND finish_time >= ? AND finish_time < ?", 2);
        Long l = DateConverters.dateToTimestamp(today);
        if (l == null) {
            query.bindNull(1);
        } else {
            query.bindLong(1, l.longValue());
        }
        Long l2 = DateConverters.dateToTimestamp(tomorrow);
        if (l2 == null) {
            query.bindNull(2);
        } else {
            query.bindLong(2, l2.longValue());
        }
        this.__db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.__db, query, false, null);
        try {
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(cursor, "local_id");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(cursor, "content");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(cursor, "alarm_time");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(cursor, "finish_time");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(cursor, "extra");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(cursor, "color_index");
            // Presized to the row count to avoid growing the list while reading.
            ArrayList<TodoItem> list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                TodoItem todoItem = new TodoItem();
                todoItem.setLocalId(cursor.isNull(columnIndexOrThrow) ? null : cursor.getString(columnIndexOrThrow));
                // content and finish_time are read without null checks, unlike local_id,
                // alarm_time and extra.
                todoItem.setContent(cursor.getString(columnIndexOrThrow2));
                todoItem.setAlarmTime(cursor.isNull(columnIndexOrThrow3) ? null : Long.valueOf(cursor.getLong(columnIndexOrThrow3)));
                todoItem.setFinishTime(cursor.getLong(columnIndexOrThrow4));
                todoItem.setToDoExtraStr(cursor.isNull(columnIndexOrThrow5) ? null : cursor.getString(columnIndexOrThrow5));
                todoItem.setColorIndex(cursor.getInt(columnIndexOrThrow6));
                list.add(todoItem);
            }
            return list;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public LiveData<ToDo> getTodoLiveDataByLocalId(final String localId) {
        // The bound query is owned by the callable below. It is reused on every re-run, so it is
        // not released after the first read.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM todo WHERE local_id = ?", 1);
        query.bindString(1, localId);
        return this.__db.getInvalidationTracker().createLiveData(new String[]{"todo"}, false, new Callable<ToDo>() {
            // The query is released once the callable itself is collected.
            @Override
            public final void finalize() {
                // Releasing here, and not in call(), keeps the query bound while the LiveData may
                // still re-run it.
                query.release();
            }

            @Override
            @Nullable
            public final ToDo call() {
                ToDo toDo;
                ToDoDao_Impl impl = ToDoDao_Impl.this;
                // Goes through accessDatabase because this code runs in the anonymous class, not
                // in the DAO itself.
                Cursor cursor = DBUtil.query(ToDoDao_Impl.accessDatabase(impl), query, false, null);
                try {
                    int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(cursor, "local_id");
                    int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(cursor, "parent_id");
                    int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(cursor, "global_id");
                    int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(cursor, "content");
                    int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(cursor, "alarm_time");
                    int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(cursor, "alarm_next_time");
                    int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(cursor, "create_time");
                    int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(cursor, "update_time");
                    int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(cursor, "finish_time");
                    int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(cursor, "status");
                    int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(cursor, "is_delete");
                    int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(cursor, "timestamp");
                    int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(cursor, "extra");
                    int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(cursor, "is_local");
                    int columnIndexOrThrow15 = CursorUtil.getColumnIndexOrThrow(cursor, "is_reminded");
                    int columnIndexOrThrow16 = CursorUtil.getColumnIndexOrThrow(cursor, "force_reminder_pre");
                    int columnIndexOrThrow17 = CursorUtil.getColumnIndexOrThrow(cursor, "repeat_rule_pre");
                    int columnIndexOrThrow18 = CursorUtil.getColumnIndexOrThrow(cursor, "alarm_time_pre");
                    int columnIndexOrThrow19 = CursorUtil.getColumnIndexOrThrow(cursor, "from_package");
                    int columnIndexOrThrow20 = CursorUtil.getColumnIndexOrThrow(cursor, "sysVersion");
                    int columnIndexOrThrow21 = CursorUtil.getColumnIndexOrThrow(cursor, "color_index");
                    if (cursor.moveToFirst()) {
                        ToDo item = new ToDo();
                        item.setLocalId(UUIDConverters.stringToUUID(cursor.getString(columnIndexOrThrow)));
                        item.setParentId(cursor.isNull(columnIndexOrThrow2) ? null : cursor.getString(columnIndexOrThrow2));
                        item.setGlobalId(UUIDConverters.stringToUUID(cursor.getString(columnIndexOrThrow3)));
                        item.setContent(cursor.isNull(columnIndexOrThrow4) ? null : cursor.getString(columnIndexOrThrow4));
                        item.setAlarmTime(DateConverters.timestampToDate(cursor.isNull(columnIndexOrThrow5) ? null : Long.valueOf(cursor.getLong(columnIndexOrThrow5))));
                        item.setNextAlarmTime(DateConverters.timestampToDate(cursor.isNull(columnIndexOrThrow6) ? null : Long.valueOf(cursor.getLong(columnIndexOrThrow6))));
                        item.setCreateTime(DateConverters.timestampToDate(cursor.isNull(columnIndexOrThrow7) ? null : Long.valueOf(cursor.getLong(columnIndexOrThrow7))));
                        item.setUpdateTime(DateConverters.timestampToDate(cursor.isNull(columnIndexOrThrow8) ? null : Long.valueOf(cursor.getLong(columnIndexOrThrow8))));
                        item.setFinishTime(DateConverters.timestampToDate(cursor.isNull(columnIndexOrThrow9) ? null : Long.valueOf(cursor.getLong(columnIndexOrThrow9))));
                        Integer statusValue = cursor.isNull(columnIndexOrThrow10) ? null : Integer.valueOf(cursor.getInt(columnIndexOrThrow10));
                        item.setStatus(statusValue == null ? null : StatusEnumConverters.intToEnum(statusValue.intValue()));
                        Integer isDeleteValue = cursor.isNull(columnIndexOrThrow11) ? null : Integer.valueOf(cursor.getInt(columnIndexOrThrow11));
                        item.setIsDelete(isDeleteValue == null ? null : Boolean.valueOf(isDeleteValue.intValue() != 0));
                        item.setTimestamp(DateConverters.timestampToDate(cursor.isNull(columnIndexOrThrow12) ? null : Long.valueOf(cursor.getLong(columnIndexOrThrow12))));
                        String extraStr = cursor.isNull(columnIndexOrThrow13) ? null : cursor.getString(columnIndexOrThrow13);
                        // Uses the DAO's shared converter instance, fetched through the accessor.
                        item.setExtra(ToDoDao_Impl.accessToDoExtraConverters(impl).stringToToDoExtra(extraStr));
                        Integer isLocalValue = cursor.isNull(columnIndexOrThrow14) ? null : Integer.valueOf(cursor.getInt(columnIndexOrThrow14));
                        item.setIsLocal(isLocalValue == null ? null : Boolean.valueOf(isLocalValue.intValue() != 0));
                        item.setReminded(BooleanConverters.intToBoolean(cursor.getInt(columnIndexOrThrow15)));
                        Integer forceReminderPreValue = cursor.isNull(columnIndexOrThrow16) ? null : Integer.valueOf(cursor.getInt(columnIndexOrThrow16));
                        item.setForceReminderPre(forceReminderPreValue == null ? null : Boolean.valueOf(forceReminderPreValue.intValue() != 0));
                        item.setRepeatRulePre(cursor.isNull(columnIndexOrThrow17) ? null : cursor.getString(columnIndexOrThrow17));
                        item.setAlarmTimePre(DateConverters.timestampToDate(cursor.isNull(columnIndexOrThrow18) ? null : Long.valueOf(cursor.getLong(columnIndexOrThrow18))));
                        item.setFromPackage(cursor.isNull(columnIndexOrThrow19) ? null : cursor.getString(columnIndexOrThrow19));
                        item.setSysVersion(cursor.getLong(columnIndexOrThrow20));
                        item.setColorIndex(cursor.getInt(columnIndexOrThrow21));
                        toDo = item;
                    } else {
                        toDo = null;
                    }
                    return toDo;
                } finally {
                    // Only the cursor is closed per run. The query stays alive for the next
                    // invalidation.
                    cursor.close();
                }
            }
        });
    }

    @Override
    public Integer getUndoneCount() {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM todo WHERE is_delete != 1 and finish_time == 0", 0);
        this.__db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.__db, query, false, null);
        try {
            return cursor.moveToFirst() && !cursor.isNull(0) ? Integer.valueOf(cursor.getInt(0)) : null;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public LiveData<Integer> getUndoneTodoCount() {
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM todo WHERE is_delete != 1 and finish_time == 0", 0);
        return this.__db.getInvalidationTracker().createLiveData(new String[]{"todo"}, false, new Callable<Integer>() {
            // The query is released once the callable itself is collected.
            @Override
            public final void finalize() {
                // Released once with the callable, because every re-run needs the same query.
                query.release();
            }

            @Override
            @Nullable
            public final Integer call() {
                // No parameters are bound, so the query can be reused unchanged on each run.
                Cursor cursor = DBUtil.query(ToDoDao_Impl.accessDatabase(ToDoDao_Impl.this), query, false, null);
                try {
                    return cursor.moveToFirst() && !cursor.isNull(0) ? Integer.valueOf(cursor.getInt(0)) : null;
                } finally {
                    cursor.close();
                }
            }
        });
    }

    @Override
    public long insert(final ToDo toDo) {
        // Wraps the inherited insert logic in one transaction. If it throws,
        // setTransactionSuccessful is skipped and endTransaction rolls back every write it made.
        this.__db.beginTransaction();
        try {
            // Returns whatever row id the inherited insert produced.
            long rowId = super.insert(toDo);
            this.__db.setTransactionSuccessful();
            return rowId;
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public long[] insertAll(final List<ToDo> toDos) {
        // All-or-nothing: one failure in the list rolls back every insert made in this call.
        this.__db.beginTransaction();
        try {
            // The returned ids come straight from the inherited implementation, with no reordering
            // here.
            long[] rowIds = super.insertAll(toDos);
            this.__db.setTransactionSuccessful();
            return rowIds;
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public int markAllLocalToDoAsNew() {
        // Blocking writes must not run inside a suspending transaction.
        this.__db.assertNotSuspendingTransaction();
        // Acquired before the transaction starts, so the outer finally releases it even if
        // beginTransaction or the update throws.
        SupportSQLiteStatement statement = this.__preparedStmtOfMarkAllLocalToDoAsNew.acquire();
        try {
            this.__db.beginTransaction();
            try {
                // The return value is the number of rows the update changed, 0 when none matched.
                int updatedRows = statement.executeUpdateDelete();
                this.__db.setTransactionSuccessful();
                return updatedRows;
            } finally {
                // Ends the transaction before the statement is released, keeping the nesting
                // order: release statement, end transaction, begin transaction, acquire statement,
                // reversed.
                this.__db.endTransaction();
            }
        } finally {
            // Returns the shared statement so the next call can reuse it.
            this.__preparedStmtOfMarkAllLocalToDoAsNew.release(statement);
        }
    }
}
