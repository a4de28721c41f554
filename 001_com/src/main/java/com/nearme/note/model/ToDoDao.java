package com.nearme.note.model;

import android.util.Log;
import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;
import androidx.room.TypeConverters;
import androidx.room.Update;

import com.nearme.note.remind.RepeatDataHelper;
import com.nearme.note.remind.RepeatManage;
import com.oplus.note.logger.NoteLoggers;
import com.oplus.note.repo.todo.TodoItem;
import com.oplus.note.repo.todo.entity.DateConverters;
import com.oplus.note.repo.todo.entity.ToDo;
import com.oplus.note.repo.todo.entity.UUIDConverters;

import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

@Dao
public abstract class ToDoDao {
    private static final String TAG = "ToDoDao";
    private static final int UPDATE_ERROR = -1;

    /**
     * Falls back to the creation time only when the stored sort time is zero or negative. For
     * example, sortTime 0 with createTime at 5000 ms gives sortTime 5000. If createTime is null, a
     * non-positive value is written back unchanged.
     */
    private void setSortTime(ToDo toDo) {
        long sortTime = toDo.getSortTime();
        if (sortTime <= 0 && toDo.getCreateTime() != null) {
            sortTime = toDo.getCreateTime().getTime();
        }
        toDo.setSortTime(sortTime);
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "setSortTime insert content");
    }

    @Transaction
    public long insert(ToDo toDo) {
        toDo.setTimestamp(new Date());
        toDo.setAlarmTimePre(toDo.getAlarmTime());
        toDo.setRepeatRulePre(toDo.getRepeatRule());
        toDo.setForceReminderPre(toDo.getForceReminder());
        setSortTime(toDo);
        return doInsert(toDo);
    }

    @Transaction
    public long[] insertAll(List<ToDo> toDos) {
        if (toDos != null && !toDos.isEmpty()) {
            Date date = new Date();
            // Same preparation as insert, applied per item; conflicting rows are then replaced by
            // doInsertAll rather than aborting.
            for (ToDo toDo : toDos) {
                toDo.setTimestamp(date);
                toDo.setAlarmTimePre(toDo.getAlarmTime());
                toDo.setRepeatRulePre(toDo.getRepeatRule());
                toDo.setForceReminderPre(toDo.getForceReminder());
                setSortTime(toDo);
            }
        }
        return doInsertAll(toDos);
    }

    /**
     * Lets callers group several DAO calls in one Room transaction; a null runnable just returns
     * without running anything.
     */
    @Transaction
    public void runInTransaction(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        runnable.run();
    }

    @Insert(onConflict = OnConflictStrategy.ABORT)
    public abstract long doInsert(ToDo toDo);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract long[] doInsertAll(List<ToDo> toDos);

    @Query("SELECT * FROM todo WHERE is_delete == 0")
    @TypeConverters({UUIDConverters.class})
    public abstract List<ToDo> findAllNoDeleteTodo();

    @Query("SELECT * FROM todo WHERE is_delete == 0 AND ((:currentTime - todo.timestamp) <= 60000 OR (:currentTime - todo.update_time) <= 60000)")
    @TypeConverters({UUIDConverters.class})
    @Transaction
    public abstract List<ToDo> findAllNoDeleteTodoInLastMinute(Long currentTime);

    /**
     * With IGNORE, a conflicting row is left as stored and Room reports -1 instead of a row id.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    public abstract long doTripartiteInsert(ToDo toDo);

    /**
     * Unlike insert, only the timestamp is stamped here; the Pre fields and sort time are written
     * as the caller set them.
     */
    @Transaction
    public long tripartiteInsert(ToDo toDo) {
        toDo.setTimestamp(new Date());
        return doTripartiteInsert(toDo);
    }

    @Update
    public abstract int doUpdate(ToDo toDo);

    @Update
    public abstract int doUpdateAll(List<ToDo> toDos);

    /**
     * Single-item update that refreshes the timestamp; updateWithCheckIndex then fills any missing
     * ids before writing.
     */
    @Transaction
    public int update(ToDo toDo) {
        toDo.setTimestamp(new Date());
        return updateWithCheckIndex(toDo);
    }

    @Transaction
    public int updateAll(List<ToDo> toDos) {
        return updateAll(toDos, false);
    }

    /**
     * Marks the todo as finished. For repeating todos a copy is inserted so that
     * one record keeps the finished occurrence and the other the next one.
     */
    @Transaction
    public int updateFinishTime(ToDo toDo, long nextAlarmTime) {
        if (Objects.equals(toDo.getNextAlarmTime(), toDo.getAlarmTime())) {
            if (toDo.getNextAlarmTime() == null) {
                toDo.setFinishTime(new Date());
                return update(toDo);
            }
            RepeatDataHelper helper = RepeatDataHelper.INSTANCE;
            // Asks the repeat rule for the occurrence after the current next-alarm time; a result
            // of zero or less means the series has no further occurrence.
            long nextAlarmTimeByRepeat = RepeatManage.nextAlarmTimeByRepeat(helper.getRepeatData(toDo),
                    toDo.getNextAlarmTime().getTime());
            if (nextAlarmTimeByRepeat > 0) {
                ToDo clone = new ToDo(toDo);
                clone.setLocalId(UUID.randomUUID());
                clone.setGlobalId(UUID.randomUUID());
                clone.setParentId(toDo.getLocalId().toString());
                clone.setStatus(ToDo.StatusEnum.NEW);
                clone.setSysVersion(0L);
                if (toDo.isSorted()) {
                    toDo.setIsSort(false);
                    clone.setCreateTime(new Date());
                    clone.setAlarmTime(new Date(nextAlarmTimeByRepeat));
                    clone.setNextAlarmTime(new Date(nextAlarmTimeByRepeat));
                    clone.setSortTime(new Date().getTime());
                    clone.setFinishTime(null);
                    helper.setRepeatData(toDo, null);
                    // The carried-forward record either has its reminded flag reset or, if the
                    // current occurrence was not reminded, goes through setEndRepeatNumberLess;
                    // the same choice recurs in every branch below.
                    if (toDo.getReminded()) {
                        clone.setReminded(Boolean.FALSE);
                    } else {
                        helper.setEndRepeatNumberLess(clone);
                    }
                    toDo.setFinishTime(new Date());
                    insert(clone);
                    toDo.setAlarmTime(toDo.getAlarmTime());
                } else {
                    helper.setRepeatData(clone, null);
                    clone.setFinishTime(new Date());
                    insert(clone);
                    toDo.setAlarmTime(new Date(nextAlarmTimeByRepeat));
                    toDo.setNextAlarmTime(new Date(nextAlarmTimeByRepeat));
                    toDo.setCreateTime(new Date());
                    if (toDo.getReminded()) {
                        toDo.setReminded(Boolean.FALSE);
                    } else {
                        helper.setEndRepeatNumberLess(toDo);
                    }
                }
            } else {
                // No later occurrence exists, so the original is finished in place and nothing is
                // inserted.
                toDo.setFinishTime(new Date());
            }
        } else if (toDo.isSorted()) {
            toDo.setIsSort(false);
            RepeatDataHelper helper = RepeatDataHelper.INSTANCE;
            ToDo clone3 = new ToDo(toDo);
            helper.setRepeatData(toDo, null);
            clone3.setLocalId(UUID.randomUUID());
            clone3.setGlobalId(UUID.randomUUID());
            clone3.setParentId(toDo.getLocalId().toString());
            clone3.setStatus(ToDo.StatusEnum.NEW);
            clone3.setSysVersion(0L);
            clone3.setCreateTime(new Date());
            clone3.setAlarmTime(clone3.getNextAlarmTime());
            clone3.setNextAlarmTime(clone3.getNextAlarmTime());
            clone3.setFinishTime(null);
            clone3.setSortTime(new Date().getTime());
            if (toDo.getReminded()) {
                clone3.setReminded(Boolean.FALSE);
            } else {
                helper.setEndRepeatNumberLess(clone3);
            }
            toDo.setFinishTime(new Date());
            insert(clone3);
        } else {
            ToDo clone4 = new ToDo(toDo);
            clone4.setLocalId(UUID.randomUUID());
            clone4.setParentId(toDo.getLocalId().toString());
            clone4.setGlobalId(UUID.randomUUID());
            clone4.setSysVersion(0L);
            clone4.setStatus(ToDo.StatusEnum.NEW);
            clone4.setNextAlarmTime(clone4.getAlarmTime());
            RepeatDataHelper helper = RepeatDataHelper.INSTANCE;
            helper.setRepeatData(clone4, null);
            clone4.setFinishTime(new Date());
            insert(clone4);
            if (toDo.getReminded()) {
                toDo.setReminded(Boolean.FALSE);
            } else {
                helper.setEndRepeatNumberLess(toDo);
            }
            toDo.setAlarmTime(toDo.getNextAlarmTime());
        }
        // Every non-null path ends in this update, which does not refresh the timestamp. Only the
        // no-alarm path at the top stamps it, through update. Rows inserted along the way get
        // their timestamps from insert.
        return updateWithCheckIndex(toDo);
    }

    @Transaction
    public int updateWithCheckIndex(ToDo toDo) {
        if (toDo == null) {
            NoteLoggers.untitledLogger.log(Log.WARN, TAG, "toDo is null");
            return -1;
        }
        // A missing local or global id is replaced by a random UUID and logged before the update
        // is issued.
        if (toDo.getLocalId() == null) {
            NoteLoggers.untitledLogger.log(Log.WARN, TAG, "updateWithCheckIndex localId is null");
            toDo.setLocalId(UUID.randomUUID());
        }
        if (toDo.getGlobalId() == null) {
            NoteLoggers.untitledLogger.log(Log.WARN, TAG, "updateWithCheckIndex globalId is null");
            toDo.setGlobalId(UUID.randomUUID());
        }
        return doUpdate(toDo);
    }

    /**
     * When updateTimestamp is true, all items share one Date; either way the list is passed to
     * doUpdateAll, which returns the number of rows changed.
     */
    @Transaction
    public int updateAll(List<ToDo> toDos, boolean updateTimestamp) {
        if (toDos != null && !toDos.isEmpty()) {
            Date date = new Date();
            for (ToDo toDo : toDos) {
                if (updateTimestamp) {
                    toDo.setTimestamp(date);
                }
            }
        }
        return doUpdateAll(toDos);
    }

    /**
     * This and the next query both act only on rows with status 3. Whichever runs first leaves no
     * such rows for the other.
     */
    @Query("update todo set status = 5 where status = 3")
    @Transaction
    public abstract int changeStatusUnChangeToArchived();

    @Query("update todo set status = 2 where status = 3")
    @Transaction
    public abstract int changeStatusUnChangeToModify();

    /**
     * Removes rows that have no global id and are flagged deleted.
     */
    @Query("DELETE FROM todo WHERE global_id IS NULL AND is_delete == 1")
    public abstract void clearInvalidDirtyData();

    @Query("SELECT COUNT(*) FROM todo WHERE status = :state")
    public abstract int countOf(int state);

    @Query("SELECT COUNT(*) FROM todo")
    public abstract int countOfAll();

    @Query("SELECT * FROM todo WHERE local_id = :localId AND is_delete != 1")
    @TypeConverters({UUIDConverters.class})
    public abstract LiveData<ToDo> getByLocalIdExcludeDeleted(UUID localId);

    /**
     * Removes the row matching the entity's primary key and returns how many rows went.
     */
    @Delete
    public abstract int delete(ToDo toDo);

    /**
     * No WHERE clause: empties the whole table. The list overload below deletes only the given
     * entities.
     */
    @Query("DELETE FROM todo")
    public abstract int deleteAll();

    @Delete
    public abstract int deleteAll(List<ToDo> toDos);

    @Query("DELETE FROM todo WHERE local_id == :localId")
    public abstract int deleteByLocalId(String localId);

    @Query("DELETE FROM todo WHERE local_id IN (:localIds)")
    public abstract int deleteByLocalIds(List<String> localIds);

    @Query("DELETE FROM todo WHERE global_id == :globalId")
    public abstract int deleteByGlobalId(String globalId);

    @Query("DELETE FROM todo WHERE global_id == :globalId")
    @TypeConverters({UUIDConverters.class})
    public abstract int deleteByGlobalId(UUID globalId);

    @Query("SELECT * FROM todo WHERE local_id = :localId")
    @TypeConverters({UUIDConverters.class})
    public abstract LiveData<ToDo> getByLocalId(UUID localId);

    @Query("SELECT * FROM todo WHERE local_id = :localId")
    @TypeConverters({UUIDConverters.class})
    public abstract ToDo getByLocalId(String localId);

    @Query("SELECT * FROM todo WHERE global_id == :globalId")
    @TypeConverters({UUIDConverters.class})
    public abstract ToDo getByGlobalIdSync(UUID globalId);

    @Query("SELECT * FROM todo WHERE local_id IN (:localIds)")
    @TypeConverters({UUIDConverters.class})
    public abstract List<ToDo> getAllByLocalIdsNow(List<UUID> localIds);

    @Query("SELECT * FROM todo WHERE global_id == :globalId")
    @TypeConverters({UUIDConverters.class})
    public abstract ToDo getByGlobalIdSync(String globalId);

    @Query("SELECT * FROM todo WHERE alarm_time >= :date AND finish_time == 0 AND is_delete == 0 ORDER BY alarm_time, create_time DESC")
    @TypeConverters({DateConverters.class, UUIDConverters.class})
    public abstract LiveData<List<ToDo>> getAfterDate(Date date);

    @Query("SELECT * FROM todo WHERE alarm_time >= :date AND finish_time == 0 AND is_delete == 0 ORDER BY alarm_time, create_time DESC")
    @TypeConverters({DateConverters.class, UUIDConverters.class})
    public abstract List<ToDo> getAfterDateSync(Date date);

    @Query("SELECT * FROM todo WHERE is_delete != 1")
    @TypeConverters({UUIDConverters.class})
    public abstract LiveData<List<ToDo>> getAll();

    @Query("SELECT * FROM todo WHERE alarm_next_time == :alarmTime AND is_delete == 0 AND finish_time == 0 AND alarm_next_time>= :currentTime ORDER BY create_time DESC")
    @TypeConverters({DateConverters.class, UUIDConverters.class})
    public abstract List<ToDo> getAllByAlarmTime(long alarmTime, Date currentTime);

    @Query("SELECT * FROM todo WHERE local_id IN (:localIds)")
    @TypeConverters({UUIDConverters.class})
    public abstract LiveData<List<ToDo>> getAllByLocalIds(List<UUID> localIds);

    @Query("SELECT * FROM todo")
    @TypeConverters({UUIDConverters.class})
    public abstract List<ToDo> getAllData();

    @Query("SELECT * FROM todo WHERE alarm_time == 0 AND finish_time == 0 AND is_delete == 0 ORDER BY create_time DESC")
    @TypeConverters({DateConverters.class, UUIDConverters.class})
    public abstract LiveData<List<ToDo>> getAllDateWithOutAlarmTime();

    @Query("SELECT LENGTH(todo.content) FROM todo WHERE is_delete == 0")
    public abstract List<Integer> getAllTodoContentLength();

    /**
     * With a positive date, alarm_time 0 also satisfies the bound. The CASE ranks those alarm-less
     * rows after every row that has an alarm.
     */
    @Query("SELECT * FROM todo WHERE alarm_time < :date AND finish_time == 0 AND is_delete == 0 ORDER BY (CASE alarm_time  WHEN 0 THEN 2 ELSE 1 END), alarm_time, create_time DESC")
    @TypeConverters({DateConverters.class, UUIDConverters.class})
    public abstract LiveData<List<ToDo>> getBeforeDate(Date date);

    @Query("SELECT * FROM todo WHERE alarm_time < :date AND finish_time == 0 AND is_delete == 0 ORDER BY (CASE alarm_time  WHEN 0 THEN 2 ELSE 1 END), alarm_time, create_time DESC")
    @TypeConverters({DateConverters.class, UUIDConverters.class})
    public abstract List<ToDo> getBeforeDateSync(Date date);

    /**
     * Excludes alarm-less rows up front, so only alarm order and creation order decide the result.
     */
    @Query("SELECT * FROM todo WHERE alarm_time != 0 AND alarm_time < :date AND finish_time == 0 AND is_delete == 0 ORDER BY (CASE alarm_time  WHEN 0 THEN 2 ELSE 1 END), alarm_time, create_time DESC")
    @TypeConverters({DateConverters.class, UUIDConverters.class})
    public abstract LiveData<List<ToDo>> getBeforeDateWithAlarmTime(Date date);

    @Query("SELECT * FROM todo WHERE alarm_time >= :dateFrom AND alarm_time < :dateTo AND finish_time == 0  AND is_delete == 0 ORDER BY alarm_time, create_time DESC")
    @TypeConverters({DateConverters.class, UUIDConverters.class})
    public abstract LiveData<List<ToDo>> getBetweenDates(Date dateFrom, Date dateTo);

    @Query("SELECT * FROM todo WHERE alarm_time >= :dateFrom AND alarm_time < :dateTo AND finish_time == 0  AND is_delete == 0 ORDER BY alarm_time, create_time DESC")
    @TypeConverters({DateConverters.class, UUIDConverters.class})
    public abstract List<ToDo> getBetweenDatesSync(Date dateFrom, Date dateTo);

    @Query("SELECT * FROM todo WHERE local_id == :localId")
    @TypeConverters({UUIDConverters.class})
    public abstract ToDo getByLocalIdSync(String localId);

    @Query("SELECT * FROM todo WHERE local_id == :localId")
    @TypeConverters({UUIDConverters.class})
    public abstract ToDo getByLocalIdSync(UUID localId);

    /**
     * Rows with no global id, a delete flag, or a status other than 3, limited to is_local 0.
     */
    @Query("SELECT * FROM todo WHERE (global_id IS NULL OR is_delete == 1 OR status != 3) AND is_local == 0")
    @TypeConverters({UUIDConverters.class})
    public abstract List<ToDo> getDirtyData();

    /**
     * Counts the same three conditions but without the is_local filter, so it can exceed the size
     * of getDirtyData.
     */
    @Query("SELECT COUNT(local_id) FROM todo WHERE global_id IS NULL OR is_delete == 1 OR status != 3")
    public abstract int getDirtyDataCount();

    @Query("SELECT COUNT(*) FROM todo WHERE is_delete != 1 and finish_time != 0")
    public abstract Integer getDoneCount();

    @Query("SELECT * FROM todo WHERE alarm_next_time >= :currentMillis AND is_delete == 0 AND finish_time == 0 ORDER BY alarm_next_time")
    @TypeConverters({UUIDConverters.class})
    public abstract List<ToDo> getFeatureAlarmRemind(long currentMillis);

    @Query("SELECT * FROM todo WHERE finish_time > 0 AND is_delete == 0 ORDER BY finish_time DESC, create_time DESC")
    @TypeConverters({UUIDConverters.class})
    public abstract LiveData<List<ToDo>> getFinished();

    @Query("SELECT * FROM todo WHERE finish_time > 0 AND is_delete == 0 ORDER BY finish_time DESC, create_time DESC")
    @TypeConverters({UUIDConverters.class})
    public abstract List<ToDo> getFinishedSync();

    /**
     * Both bounds are inclusive, so a finish time equal to lastWeekLast still counts.
     */
    @Query("SELECT COUNT(*) FROM todo WHERE is_delete == 0 AND finish_time >= :lastWeekFirst AND finish_time<= :lastWeekLast")
    @TypeConverters({DateConverters.class})
    public abstract Integer getLastWeekDone(Date lastWeekFirst, Date lastWeekLast);

    @Query("SELECT * FROM todo WHERE local_id == :localId AND is_delete == 0 AND finish_time == 0 ")
    @TypeConverters({UUIDConverters.class})
    public abstract ToDo getLaterTodoById(String localId);

    /**
     * Unlike getDirtyDataCount, deleted rows that have a global id and status 3 are not counted
     * here.
     */
    @Query("SELECT COUNT(local_id) FROM todo WHERE global_id IS NULL OR status != 3")
    public abstract int getLocalDirtyToDosCount();

    @Query("SELECT * FROM todo WHERE alarm_next_time >= :currentMillis AND is_delete == 0 AND finish_time == 0 ORDER BY alarm_next_time LIMIT 1")
    @TypeConverters({UUIDConverters.class})
    public abstract ToDo getNextAlarm(long currentMillis);

    /**
     * Has no upper bound, so anything finished at or after today counts; getToDayDoneItems limits
     * the range to before tomorrow.
     */
    @Query("SELECT COUNT(*) FROM todo WHERE is_delete == 0 AND finish_time >= :today")
    @TypeConverters({DateConverters.class})
    public abstract Integer getToDayDone(Date today);

    @Query("SELECT * FROM todo WHERE is_delete != 1 AND finish_time >= :today AND finish_time < :tomorrow")
    @TypeConverters({DateConverters.class})
    public abstract List<TodoItem> getToDayDoneItems(Date today, Date tomorrow);

    @Query("SELECT * FROM todo WHERE local_id = :localId")
    @TypeConverters({UUIDConverters.class})
    public abstract LiveData<ToDo> getTodoLiveDataByLocalId(String localId);

    @Query("SELECT COUNT(*) FROM todo WHERE is_delete != 1 and finish_time == 0")
    public abstract Integer getUndoneCount();

    @Query("SELECT COUNT(*) FROM todo WHERE is_delete != 1 and finish_time == 0")
    public abstract LiveData<Integer> getUndoneTodoCount();

    /**
     * No WHERE clause: every row, deleted or not, gets status 1 and sysVersion 0.
     */
    @Query("UPDATE todo SET status = 1, sysVersion = 0")
    public abstract int markAllLocalToDoAsNew();

    /**
     * Reissues a row under new local and global ids with status 1, a new create time and a colour
     * index; the return value is how many rows matched oldLocalId.
     */
    @Query("UPDATE TODO SET local_id = :newLocalId, global_id = :newGlobalId, status = 1, create_time = :newDate, color_index = :colorIndex WHERE local_id == :oldLocalId")
    @TypeConverters({UUIDConverters.class, DateConverters.class})
    public abstract int reNewByLocalIdSync(UUID oldLocalId, UUID newLocalId, UUID newGlobalId, Date newDate, int colorIndex);

    @Query("SELECT COUNT(local_id) FROM todo WHERE finish_time > 0 AND is_delete = 0 UNION ALL SELECT COUNT(local_id) FROM todo WHERE finish_time == 0 AND alarm_time == 0 AND is_delete = 0 UNION ALL SELECT COUNT(local_id) FROM todo WHERE finish_time == 0 AND alarm_time >= :today AND alarm_time < :tomorrow AND is_delete = 0 UNION ALL SELECT COUNT(local_id) FROM todo WHERE finish_time == 0 AND alarm_time >= :tomorrow AND alarm_time < :theDayAfterTomorrow AND is_delete = 0 UNION ALL SELECT COUNT(local_id) FROM todo WHERE finish_time == 0 AND alarm_time >= :theDayAfterTomorrow AND is_delete = 0 UNION ALL SELECT COUNT(local_id) FROM todo WHERE finish_time == 0 AND alarm_time > 0 AND alarm_time < :currentTime AND is_delete = 0")
    @TypeConverters({DateConverters.class})
    public abstract List<Integer> sumToDoDistributionSync(Date today, Date tomorrow, Date theDayAfterTomorrow, Date currentTime);

    /**
     * Writes the finish time directly, without the timestamp, repeat or clone handling that
     * updateFinishTime performs.
     */
    @Query("UPDATE TODO SET finish_time = :newDate WHERE local_id == :localId")
    @TypeConverters({DateConverters.class})
    public abstract int updateFinishTimeByLocalId(Date newDate, String localId);
}
