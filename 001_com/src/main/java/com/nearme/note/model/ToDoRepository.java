/*
 * Wraps the to-do DAO so callers can read, insert, update, soft-delete or hard-delete to-do rows,
 * while keeping feedback logging, usage statistics and the to-do search index in step with writes.
 * Methods take three shapes: direct DAO reads and @WorkerThread writes that run on the caller's
 * thread, fire-and-forget commands posted to the shared disk IO executor, and tasks that run there
 * and hand their outcome to a ResultCallback. Delete paths also call the search index removal, and
 * soft deletes set the delete flag and rewrite the row instead of removing it. Finish-time and
 * plain updates go through syncUpdate and syncUpdateFinishTime, which check the caller's copy
 * against the stored row and may re-insert it under fresh ids.
 */
package com.nearme.note.model;

import com.nearme.note.guide.SyncGuideRunnable;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;
import androidx.annotation.WorkerThread;
import androidx.lifecycle.LiveData;

import com.nearme.note.common.feedbacklog.FeedbackLog;
import com.nearme.note.common.feedbacklog.ToDoLogger;
import com.nearme.note.db.AppDatabase;
import com.nearme.note.remind.RepeatDataHelper;
import com.nearme.note.remind.RepeatManage;
import com.nearme.note.util.AppExecutors;
import com.nearme.note.util.DataStatisticsHelper;
import com.nearme.note.util.DateUtil;
import com.nearme.note.util.OplusDateUtils;
import com.oplus.note.logger.NoteLoggers;
import com.oplus.note.repo.todo.TodoItem;
import com.oplus.note.repo.todo.entity.ToDo;
import com.oplus.note.repo.todo.entity.UUIDConverters;
import com.oplus.todo.search.TodoSearchManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

/**
 * Abstracted class of ToDo Database.
 */
public class ToDoRepository {

    /**
     * Log tag. Some methods also pass it as the caller name to DataStatisticsHelper, while others
     * pass the same text as a literal.
     */
    public static final String TAG = "TodRepository";

    /**
     * Receives the outcome of an asynchronous operation. Every call site in this class checks the
     * callback for null before invoking it, so passing null just discards the result.
     */
    public interface ResultCallback<T> {
        void onResult(T result);
    }

    /**
     * The one DAO every query goes through. It is fixed at construction, either injected for tests
     * or taken from the app database.
     */
    private final ToDoDao mToDoDao;

    /**
     * Fire-and-forget: the runnable has no result, so any count the DAO returns inside it is
     * dropped.
     */
    private void executeCommandInDiskIO(Runnable command) {
        // 放 DiskIO 线程池中执行
        AppExecutors.getInstance().executeCommandInDiskIO(command);
    }

    /**
     * Each task below puts its database work in execute() and forwards the value onResult receives
     * to the caller's callback.
     */
    private <Result> void executeTaskInDiskIO(AppExecutors.Task<Result> task) {
        // 放 DiskIO 线程池中执行
        AppExecutors.getInstance().executeTaskInDiskIO(task);
    }

    /**
     * Holder idiom: the JVM initialises InstanceHolder, and so builds the repository, only on the
     * first getInstance() call. Class initialisation makes that one-time creation thread-safe.
     */
    private static final class InstanceHolder {
        static final ToDoRepository instance = new ToDoRepository();
    }

    public static ToDoRepository getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Test seam that lets a fake DAO be supplied. Objects made this way are separate from the
     * getInstance() singleton.
     */
    @VisibleForTesting
    public ToDoRepository(ToDoDao todoDao) {
        mToDoDao = todoDao;
    }

    /**
     * Used only by the holder, so production code shares one repository bound to the database's
     * DAO.
     */
    private ToDoRepository() {
        mToDoDao = AppDatabase.getInstance().toDoDao();
    }

    /**
     * 获取所有数据 包括被删除的数据
     *
     * @return todolist
     */
    @WorkerThread
    public List<ToDo> getAllData() {
        return mToDoDao.getAllData();
    }

    /**
     * 查询所有todo除去被删除的数据
     */
    @WorkerThread
    public List<ToDo> findAllNoDeleteTodo() {
        return mToDoDao.findAllNoDeleteTodo();
    }

    /**
     * 查询所有todo除去被删除的数据
     */
    @WorkerThread
    public List<ToDo> findAllNoDeleteTodoInLastMinute(Long currentTime) {
        return mToDoDao.findAllNoDeleteTodoInLastMinute(currentTime);
    }

    public LiveData<List<ToDo>> getAll() {
        return mToDoDao.getAll();
    }

    /**
     * Returns a plain list rather than LiveData, so the query runs on the caller's thread.
     */
    public List<ToDo> getFinishedSync() {
        return mToDoDao.getFinishedSync();
    }

    /**
     * 获取所有的脏数据
     */
    @WorkerThread
    public List<ToDo> getDirtyData() {
        return mToDoDao.getDirtyData();
    }

    /**
     * 获取所有的脏数据数量
     */
    @WorkerThread
    public int getDirtyDataCount() {
        return mToDoDao.getDirtyDataCount();
    }

    /**
     * 获取所有本地修改过的待办数量
     */
    @WorkerThread
    public int getLocalDirtyToDosCount() {
        return mToDoDao.getLocalDirtyToDosCount();
    }

    public LiveData<List<ToDo>> getFinished() {
        return mToDoDao.getFinished();
    }

    /**
     * Asks the DAO for the next alarm relative to the current wall-clock time. Any exception is
     * logged at debug level and turned into null, so callers must treat null both as "no alarm"
     * and as a failed query.
     */
    public ToDo getNextAlarm() {
        try {
            return mToDoDao.getNextAlarm(System.currentTimeMillis());
        } catch (Exception e) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, e.getMessage());
            return null;
        }
    }

    /**
     * Same pattern as getNextAlarm. Null means the query threw; any list, empty or not, comes from
     * the DAO itself.
     */
    public List<ToDo> getFeatureAlarmRemind() {
        List<ToDo> result = null;
        try {
            result = mToDoDao.getFeatureAlarmRemind(System.currentTimeMillis());
        } catch (Exception e) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "getFeatureAlarmRemind:" + e.getMessage());
        }
        return result;
    }


    /**
     * Asynchronous insert with no result. Unlike the other insert paths, it records no usage
     * statistics.
     */
    public void insert(final ToDo toDo) {
        executeCommandInDiskIO(() -> {
            ToDoLogger.INSTANCE.printLog(FeedbackLog.Operation.Insert, toDo);
            mToDoDao.insert(toDo);
        });
    }

    /**
     * The row id that the DAO insert returns is delivered to the callback once the task finishes.
     */
    public void insert(final ToDo toDo, ResultCallback<Long> callback) {
        executeTaskInDiskIO(new AppExecutors.Task<Long>() {
            @Override
            public Long execute() {
                ToDoLogger.INSTANCE.printLog(FeedbackLog.Operation.Insert, toDo);
                DataStatisticsHelper.INSTANCE.todoDbOps("TodRepository","i", toDo);
                long r = mToDoDao.insert(toDo);
                return r;
            }

            @Override
            public void onResult(Long result) {
                if (callback != null) callback.onResult(result);
            }
        });
    }

    /**
     * Runs on the calling thread, so it belongs off the main thread. It returns the DAO's
     * generated row id.
     */
    @WorkerThread
    public long insertSync(@NonNull ToDo toDo) {
        ToDoLogger.INSTANCE.printLog(FeedbackLog.Operation.Insert, toDo);
        DataStatisticsHelper.INSTANCE.todoDbOps("TodRepository","i", toDo);
        long sysAutoId = mToDoDao.insert(toDo);
        return sysAutoId;
    }

    /**
     * Inserts the whole list in one DAO call and returns the DAO's id array for it, after logging
     * and recording statistics for the list.
     */
    @WorkerThread
    public long[] insertListSync(@NonNull List<ToDo> toDoList) {
        ToDoLogger.INSTANCE.printLog(FeedbackLog.Operation.Insert, toDoList);
        DataStatisticsHelper.INSTANCE.todoDbOps("TodRepository","i", toDoList);
        long[] sysAutoIds = mToDoDao.insertAll(toDoList);
        return sysAutoIds;
    }

    /**
     * The window runs from the 'type_today_0' boundary to the 'type_tomorrow_0' boundary computed
     * by DateUtil. Both bounds are computed once per call, so an observed LiveData keeps the
     * window it was created with.
     */
    public LiveData<List<ToDo>> getTodayWithAlarmTime() {
        return mToDoDao.getBetweenDates(DateUtil.getSpecialTimeInMills("type_today_0"), DateUtil.getSpecialTimeInMills("type_tomorrow_0"));
    }

    /**
     * Uses the 'type_tomorrow_0' boundary as the cutoff. The Sync twin below runs the matching DAO
     * query on the calling thread.
     */
    public LiveData<List<ToDo>> getBeforeTomorrow() {
        return mToDoDao.getBeforeDate(DateUtil.getSpecialTimeInMills("type_tomorrow_0"));
    }

    public List<ToDo> getBeforeTomorrowSync() {
        return mToDoDao.getBeforeDateSync(DateUtil.getSpecialTimeInMills("type_tomorrow_0"));
    }

    /**
     * Runs between the 'type_tomorrow_0' and 'type_tomorrow_24' boundaries. getAfterTomorrow
     * starts at the latter, so the two ranges meet at the same instant.
     */
    public LiveData<List<ToDo>> getTomorrow() {
        return mToDoDao.getBetweenDates(DateUtil.getSpecialTimeInMills("type_tomorrow_0"), DateUtil.getSpecialTimeInMills("type_tomorrow_24"));
    }

    public List<ToDo> getTomorrowSync() {
        return mToDoDao.getBetweenDatesSync(DateUtil.getSpecialTimeInMills("type_tomorrow_0"), DateUtil.getSpecialTimeInMills("type_tomorrow_24"));
    }

    public LiveData<List<ToDo>> getAfterTomorrow() {
        return mToDoDao.getAfterDate(DateUtil.getSpecialTimeInMills("type_tomorrow_24"));
    }

    public List<ToDo> getAfterTomorrowSync() {
        return mToDoDao.getAfterDateSync(DateUtil.getSpecialTimeInMills("type_tomorrow_24"));
    }

    public LiveData<List<ToDo>> getNoAlarmTimeDate() {
        return mToDoDao.getAllDateWithOutAlarmTime();
    }

    /**
     * Passes the same boundary that starts getTodayWithAlarmTime's window as the cutoff for the
     * DAO's getBeforeDateWithAlarmTime query.
     */
    public LiveData<List<ToDo>> getDataExpired() {
        return mToDoDao.getBeforeDateWithAlarmTime(DateUtil.getSpecialTimeInMills("type_today_0"));
    }

    public LiveData<ToDo> getByLocalIdExcludeDeleted(UUID localId) {
        return mToDoDao.getByLocalIdExcludeDeleted(localId);
    }

    @WorkerThread
    public ToDo getByLocalIdSync(@NonNull UUID localId) {
        return mToDoDao.getByLocalIdSync(localId);
    }

    public LiveData<ToDo> getByLocalId(UUID localId) {
        return mToDoDao.getByLocalId(localId);
    }

    /**
     * This String overload returns the row directly rather than LiveData, so it blocks.
     * updateTodoItem calls it from inside a disk IO task.
     */
    public ToDo getByLocalId(String localId) {
        return mToDoDao.getByLocalId(localId);
    }

    public LiveData<ToDo> getTodoLiveDataByLocalId(String localId) {
        return mToDoDao.getTodoLiveDataByLocalId(localId);
    }

    @WorkerThread
    public ToDo getByGlobalIdSync(@NonNull UUID globalId) {
        return mToDoDao.getByGlobalIdSync(globalId);
    }

    @WorkerThread
    public ToDo getByGlobalIdSync(@NonNull String globalId) {
        return mToDoDao.getByGlobalIdSync(globalId);
    }

    public LiveData<List<ToDo>> getAllByLocalIds(List<UUID> localIds) {
        return mToDoDao.getAllByLocalIds(localIds);
    }

    /**
     * The lookup runs on the disk IO executor, and whatever getLaterTodoById returns is handed to
     * the callback.
     */
    public void getLaterTodoById(String localId, ResultCallback<ToDo> callback) {
        executeTaskInDiskIO(new AppExecutors.Task<ToDo>() {
            @Override
            public ToDo execute() {
                return mToDoDao.getLaterTodoById(localId);
            }

            @Override
            public void onResult(ToDo result) {
                if (callback != null) callback.onResult(result);
            }
        });
    }

    /**
     * Calendar.getInstance() is read inside the task, so the reference time is when the task runs,
     * not when it was queued. calendarSwitchByMinute adjusts that instant before it is passed as a
     * Date.
     */
    public void getAllByAlarmTime(long alarmTime, ResultCallback<List<ToDo>> callback) {
        executeTaskInDiskIO(new AppExecutors.Task<List<ToDo>>() {
            @Override
            public List<ToDo> execute() {
                return mToDoDao.getAllByAlarmTime(alarmTime, OplusDateUtils.calendarSwitchByMinute(Calendar.getInstance()).getTime());
            }

            @Override
            public void onResult(List<ToDo> result) {
                if (callback != null) callback.onResult(result);
            }
        });
    }

    /**
     * Runs on the caller's thread. A DAO failure is logged and swallowed, so the caller cannot
     * tell whether the update happened.
     */
    public void updateAllByCurrentThread(List<ToDo> toDos) {
        ToDoLogger.INSTANCE.printLog(FeedbackLog.Operation.Update, toDos);
        try {
            mToDoDao.updateAll(toDos);
        } catch (Exception e) {
            NoteLoggers.untitledLogger.error(TAG, "updateAllByCurrentThread: " + e.getMessage());
        }
    }

    /**
     * Unlike updateAllByCurrentThread, exceptions propagate and the updated row count is returned.
     * Usage statistics are recorded first.
     */
    @WorkerThread
    public int updateListSync(@NonNull List<ToDo> toDoList) {
        ToDoLogger.INSTANCE.printLog(FeedbackLog.Operation.Update, toDoList);
        DataStatisticsHelper.INSTANCE.todoDbOps("TodRepository","u", toDoList);
        return mToDoDao.updateAll(toDoList);
    }

    /**
     * There is no try/catch here, so if updateAll throws, the callback is never invoked. Otherwise
     * the callback runs on the caller's thread right after the update, with the DAO's count.
     */
    public void updateAllByCurrentThread(List<ToDo> toDos, ResultCallback<Integer> callback) {
        ToDoLogger.INSTANCE.printLog(FeedbackLog.Operation.Update, toDos);
        int count = mToDoDao.updateAll(toDos);
        if (callback != null) callback.onResult(Integer.valueOf(count));
    }

    /**
     * Posts updateAllByCurrentThread to disk IO. It therefore uses the one-argument DAO updateAll
     * and inherits its swallowing of errors.
     */
    public void updateAllNoTimestamp(List<ToDo> toDos) {
        executeCommandInDiskIO(() -> updateAllByCurrentThread(toDos));
    }

    /**
     * Passes the sort flag through to the DAO's two-argument updateAll, which decides what the
     * flag changes. updateTodoItemList relies on this method to persist colour changes.
     */
    public void updateAll(List<ToDo> toDos, boolean sort) {
        executeCommandInDiskIO(() -> {
            ToDoLogger.INSTANCE.printLog(FeedbackLog.Operation.Update, toDos);
            mToDoDao.updateAll(toDos, sort);
        });
    }

    /**
     * Removes the id from the search index even when the DAO deleted nothing, unlike the callback
     * variant below. The to-do needs a local id, or the toString call throws inside the executor.
     */
    public void delete(ToDo toDo) {
        executeCommandInDiskIO(() -> {
            ToDoLogger.INSTANCE.printLog(FeedbackLog.Operation.Delete, toDo);
            mToDoDao.delete(toDo);
            HashSet<String> ids = new HashSet<>();
            ids.add(toDo.getLocalId().toString());
            TodoSearchManager.removeFromSearchIndex(ids, false);
        });
    }

    /**
     * Only a positive delete count triggers the search index removal, so a missing row leaves the
     * index untouched. The count reaches the callback either way.
     */
    public void delete(ToDo toDo, ResultCallback<Integer> callback) {
        executeTaskInDiskIO(new AppExecutors.Task<Integer>() {
            @Override
            public Integer execute() {
                ToDoLogger.INSTANCE.printLog(FeedbackLog.Operation.Delete, toDo);
                int count = mToDoDao.delete(toDo);
                if (count > 0) {
                    HashSet<String> ids = new HashSet<>();
                    ids.add(toDo.getLocalId().toString());
                    TodoSearchManager.removeFromSearchIndex(ids, false);
                }
                return Integer.valueOf(count);
            }

            @Override
            public void onResult(Integer result) {
                if (callback != null) callback.onResult(result);
            }
        });
    }

    /**
     * The index entry is removed before the row is deleted and whether or not a row matches. The
     * DAO deletes by the id's string form.
     */
    @WorkerThread
    public int deleteByLocalId(@NonNull UUID localId) {
        ToDoLogger.INSTANCE.printLog("delete by local id");
        HashSet<String> ids = new HashSet<>();
        ids.add(localId.toString());
        TodoSearchManager.removeFromSearchIndex(ids, false);
        return mToDoDao.deleteByLocalId(localId.toString());
    }

    /**
     * Same as the callback delete, but it runs on the caller's thread and records usage statistics
     * first.
     */
    @WorkerThread
    public int deleteSync(@NonNull ToDo toDo) {
        ToDoLogger.INSTANCE.printLog(FeedbackLog.Operation.Delete, toDo);
        DataStatisticsHelper.INSTANCE.todoDbOps("TodRepository","d", toDo);
        int count = mToDoDao.delete(toDo);
        if (count > 0) {
            HashSet<String> ids = new HashSet<>();
            ids.add(toDo.getLocalId().toString());
            TodoSearchManager.removeFromSearchIndex(ids, false);
        }
        return count;
    }

    /**
     * Collects every local id into a set, where duplicates collapse, and clears them from the
     * index before the DAO delete, whose count is returned. An empty list still makes an index
     * call with an empty set and false.
     */
    @WorkerThread
    public int deleteTodoListSync(List<ToDo> toDos) {
        ToDoLogger.INSTANCE.printLog("deleteTodoListSync");
        DataStatisticsHelper.INSTANCE.todoDbOps("TodRepository","d", toDos);
        HashSet<String> ids = new HashSet<>();
        for (ToDo todo : toDos) {
            ids.add(todo.getLocalId().toString());
        }
        TodoSearchManager.removeFromSearchIndex(ids, false);
        return mToDoDao.deleteAll(toDos);
    }

    /**
     * The row is read before deletion because every index call here takes local ids, and only the
     * stored row can supply one for a global id. If no row matches, the index is left alone and
     * the DAO delete still runs.
     */
    @WorkerThread
    public int deleteByGlobalId(@NonNull UUID globalID) {
        ToDoLogger.INSTANCE.printLog("delete by global id");
        ToDo deleteTodo = mToDoDao.getByGlobalIdSync(globalID);
        if (deleteTodo != null) {
            HashSet<String> ids = new HashSet<>();
            ids.add(deleteTodo.getLocalId().toString());
            TodoSearchManager.removeFromSearchIndex(ids, false);
        }
        return mToDoDao.deleteByGlobalId(globalID);
    }

    /**
     * String twin of the UUID version, with the same read-before-delete order.
     */
    @WorkerThread
    public int deleteByGlobalId(@NonNull String globalID) {
        ToDoLogger.INSTANCE.printLog("delete by global id");
        ToDo deleteTodo = mToDoDao.getByGlobalIdSync(globalID);
        if (deleteTodo != null) {
            HashSet<String> ids = new HashSet<>();
            ids.add(deleteTodo.getLocalId().toString());
            TodoSearchManager.removeFromSearchIndex(ids, false);
        }
        return mToDoDao.deleteByGlobalId(globalID);
    }

    /**
     * Soft delete: the row is kept with its delete flag set and rewritten via update. The null
     * check runs before scheduling, so a null to-do is ignored silently. The flag is set on the
     * caller's own object, which therefore changes once the command runs.
     */
    public void markDelete(ToDo toDo) {
        if (toDo == null) return;
        executeCommandInDiskIO(() -> {
            toDo.setIsDelete(true);
            ToDoLogger.INSTANCE.printLog(FeedbackLog.Operation.Insert, toDo);
            mToDoDao.update(toDo);
            HashSet<String> ids = new HashSet<>();
            ids.add(toDo.getLocalId().toString());
            TodoSearchManager.removeFromSearchIndex(ids, false);
        });
    }

    /**
     * The callback gets 0 when localId is null or no row matches; otherwise it gets the DAO update
     * count. The index entry is removed before the update is written.
     */
    public void markDelete(String localId, ResultCallback<Integer> callback) {
        executeTaskInDiskIO(new AppExecutors.Task<Integer>() {
            @Override
            public Integer execute() {
                int count = 0;
                if (localId != null) {
                    ToDo todo = mToDoDao.getByLocalId(localId);
                    if (todo == null) return Integer.valueOf(count);
                    todo.setIsDelete(true);
                    ToDoLogger.INSTANCE.printLog(FeedbackLog.Operation.Insert, todo);
                    HashSet<String> ids = new HashSet<>();
                    ids.add(todo.getLocalId().toString());
                    TodoSearchManager.removeFromSearchIndex(ids, false);
                    count = mToDoDao.update(todo);
                }
                return Integer.valueOf(count);
            }

            @Override
            public void onResult(Integer result) {
                if (callback != null) callback.onResult(result);
            }
        });
    }

    /**
     * The callback gets -1 when the list is null. For each item, the stored row is read, and the
     * delete flag is set only when no row exists or the stored timestamp in milliseconds is not
     * newer. For example, stored 2000 and item 1500 leaves the flag as passed, while stored 1500
     * and item 1500 sets it. Every item is still removed from the index and written with
     * updateAll, whose count is returned. Timestamps must be non-null.
     */
    public void markDeleteAll(List<ToDo> toDos, ResultCallback<Integer> callback) {
        executeTaskInDiskIO(new AppExecutors.Task<Integer>() {
            @Override
            public Integer execute() {
                int count = -1;
                if (toDos != null) {
                    for (ToDo td : toDos) {
                        ToDo bySync = mToDoDao.getByLocalIdSync(td.getLocalId());
                        if (bySync == null || bySync.getTimestamp().getTime() <= td.getTimestamp().getTime()) {
                            //同步删除增加埋点
                            DataStatisticsHelper.INSTANCE.todoDbOps(TAG,"d", td);
                            td.setIsDelete(true);
                        }
                    }
                    ToDoLogger.INSTANCE.printLog(FeedbackLog.Operation.Delete, toDos);
                    HashSet<String> ids = new HashSet<>();
                    for (ToDo todo : toDos) {
                        ids.add(todo.getLocalId().toString());
                    }
                    TodoSearchManager.removeFromSearchIndex(ids, false);
                    count = mToDoDao.updateAll(toDos);
                }
                return Integer.valueOf(count);
            }

            @Override
            public void onResult(Integer result) {
                if (callback != null) callback.onResult(result);
            }
        });
    }

    /**
     * Splits the list by hasSyncedToCloud: items never synced are deleted outright, and synced
     * items are soft-deleted. The result is the sum of both DAO counts. For example, one unsynced
     * and two synced items give deleteAll's count plus updateAll's count, 1 + 2 = 3 when every row
     * matches. The callback gets -1 for a null list.
     */
    public void markOrPhysicalDeleteAll(List<ToDo> toDos, ResultCallback<Integer> callback) {
        executeTaskInDiskIO(new AppExecutors.Task<Integer>() {
            @Override
            public Integer execute() {
                int count = -1;
                if (toDos != null) {
                    ToDoLogger.INSTANCE.printLog(FeedbackLog.Operation.Insert, toDos);
                    List<ToDo> markDeleteList = new ArrayList<>();
                    List<ToDo> realDeleteList = new ArrayList<>();
                    for (ToDo todo : toDos) {
                        if (!todo.hasSyncedToCloud()) {
                            realDeleteList.add(todo);
                        } else {
                            todo.setIsDelete(true);
                            markDeleteList.add(todo);
                        }
                    }
                    // Both DAO calls run even when one of the lists is empty, and every id from
                    // both lists is cleared from the index afterwards.
                    count = mToDoDao.deleteAll(realDeleteList);
                    count += mToDoDao.updateAll(markDeleteList);
                    HashSet<String> ids = new HashSet<>();
                    for (ToDo todo : realDeleteList) {
                        ids.add(todo.getLocalId().toString());
                    }
                    for (ToDo todo : markDeleteList) {
                        ids.add(todo.getLocalId().toString());
                    }
                    TodoSearchManager.removeFromSearchIndex(ids, false);
                }
                return Integer.valueOf(count);
            }

            @Override
            public void onResult(Integer result) {
                if (callback != null) callback.onResult(result);
            }
        });
    }

    /**
     * The DAO decides which rows change, and its count reaches the callback.
     */
    public void markAllLocalToDoAsNew(ResultCallback<Integer> callback) {
        executeTaskInDiskIO(new AppExecutors.Task<Integer>() {
            @Override
            public Integer execute() {
                int result = mToDoDao.markAllLocalToDoAsNew();
                return Integer.valueOf(result);
            }

            @Override
            public void onResult(Integer result) {
                if (callback != null) callback.onResult(result);
            }
        });
    }

    /**
     * Here the index is updated after the DAO delete, unlike deleteTodoListSync, and the DAO count
     * is discarded.
     */
    public void deleteAll(List<ToDo> toDos) {
        executeCommandInDiskIO(() -> {
            ToDoLogger.INSTANCE.printLog("delete all");
            mToDoDao.deleteAll(toDos);
            HashSet<String> ids = new HashSet<>();
            for (ToDo todo : toDos) {
                ids.add(todo.getLocalId().toString());
            }
            TodoSearchManager.removeFromSearchIndex(ids, false);
        });
    }

    /**
     * Clears every row with the DAO's no-argument deleteAll. The index call differs from the
     * per-id ones by passing an empty set with true.
     */
    public void deleteAll(ResultCallback<Integer> callback) {
        executeTaskInDiskIO(new AppExecutors.Task<Integer>() {
            @Override
            public Integer execute() {
                ToDoLogger.INSTANCE.printLog("delete all");
                TodoSearchManager.removeFromSearchIndex(new HashSet<String>(), true);
                int count = mToDoDao.deleteAll();
                return Integer.valueOf(count);
            }

            @Override
            public void onResult(Integer result) {
                if (callback != null) callback.onResult(result);
            }
        });
    }

    /**
     * Synchronous form of the callback deleteAll. It runs on the caller's thread and returns the
     * DAO count.
     */
    public int deleteAll() {
        ToDoLogger.INSTANCE.printLog("delete all");
        TodoSearchManager.removeFromSearchIndex(new HashSet<String>(), true);
        return mToDoDao.deleteAll();
    }

    /**
     * The DAO receives the enum's ordinal, so reordering the StatusEnum constants would change
     * which stored rows match.
     */
    public int countOf(ToDo.StatusEnum state) {
        return mToDoDao.countOf(state.ordinal());
    }

    public int countOfAll() {
        return mToDoDao.countOfAll();
    }

    @WorkerThread
    public int countOfDone() {
        return mToDoDao.getDoneCount();
    }

    @WorkerThread
    public int countOfUndone() {
        return mToDoDao.getUndoneCount();
    }

    @WorkerThread
    public int getLastWeekDone(Date lastWeekFirst, Date lastWeekLast) {
        return mToDoDao.getLastWeekDone(lastWeekFirst, lastWeekLast);
    }

    @WorkerThread
    public int getTodayDone(Date today) {
        return mToDoDao.getToDayDone(today);
    }

    @WorkerThread
    public List<TodoItem> getTodayDoneList(Date today, Date tomorrow) {
        return mToDoDao.getToDayDoneItems(today, tomorrow);
    }

    public LiveData<Integer> getUndoneTodoCount() {
        return mToDoDao.getUndoneTodoCount();
    }

    /**
     * This form fixes sort to false, so a missing stored row leads to re-insertion.
     */
    public int syncUpdateFinishTime(ToDo toDo, long nextTime) {
        return syncUpdateFinishTime(toDo, nextTime, false);
    }

    public int syncUpdateFinishTime(ToDo toDo, long nextTime, boolean sort) {
        ToDo bySync = mToDoDao.getByLocalIdSync(toDo.getLocalId());
        boolean isAlreadyDelete = bySync == null;
        boolean isAlreadyChanged = bySync != null && bySync.getTimestamp().getTime() > toDo.getTimestamp().getTime();
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "isAlreadyDelete: " + isAlreadyDelete + " isAlreadyChanged: " + isAlreadyChanged);
        if (sort && isAlreadyChanged) {
            toDo.setTimestamp(bySync.getTimestamp());
            isAlreadyChanged = false;
        }
        if ((!sort && isAlreadyDelete) || isAlreadyChanged) {
            // Re-insert as a new item under fresh ids
            toDo.setLocalId(UUID.randomUUID());
            toDo.setGlobalId(UUID.randomUUID());
            toDo.setSysVersion(0L);
            toDo.setStatus(ToDo.StatusEnum.NEW);
            ToDoLogger.INSTANCE.printLog(FeedbackLog.Operation.Insert, toDo);
            mToDoDao.insert(toDo);
            return 1;
        } else {
            ToDoLogger.INSTANCE.printLog(FeedbackLog.Operation.Update, toDo);
            // Returns the DAO's count for the finish-time update with nextTime.
            return mToDoDao.updateFinishTime(toDo, nextTime);
        }
    }

    /**
     * sort is false here, so a missing stored row always means re-insertion.
     */
    public int syncUpdate(ToDo toDo) {
        return syncUpdate(toDo, false);
    }

    /**
     * Only existence is checked; unlike syncUpdateFinishTime, timestamps are not compared. With
     * sort true, a missing row goes straight to update.
     */
    public int syncUpdate(ToDo toDo, boolean sort) {
        ToDo bySync = mToDoDao.getByLocalIdSync(toDo.getLocalId());
        boolean isAlreadyDelete = (bySync == null);
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "isAlreadyDelete: " + isAlreadyDelete);
        if (!sort && isAlreadyDelete) {
            // Re-insert as a new item under fresh ids
            toDo.setLocalId(UUID.randomUUID());
            toDo.setGlobalId(UUID.randomUUID());
            toDo.setSysVersion(0L);
            toDo.setStatus(ToDo.StatusEnum.NEW);
            ToDoLogger.INSTANCE.printLog(FeedbackLog.Operation.Insert, toDo);
            mToDoDao.insert(toDo);
            return 1;
        }
        ToDoLogger.INSTANCE.printLog(FeedbackLog.Operation.Update, toDo);
        return mToDoDao.update(toDo);
    }

    /**
     * Records statistics and then calls syncUpdate with sort false inside the task. Either 1 for a
     * re-insertion or the update count reaches the callback.
     */
    public void update(ToDo toDo, ResultCallback<Integer> callback) {
        executeTaskInDiskIO(new AppExecutors.Task<Integer>() {
            @Override
            public Integer execute() {
                DataStatisticsHelper.INSTANCE.todoDbOps("TodRepository","u", toDo);
                return syncUpdate(toDo);
            }

            @Override
            public void onResult(Integer result) {
                if (callback != null) callback.onResult(result);
            }
        });
    }

    /**
     * @param toDo       待办实例
     * @param finishTime 待办完成该项的时间
     */
    public void updateFinishTime(ToDo toDo, Date finishTime, boolean checked, ResultCallback<Integer> callback) {
        updateFinishTime(toDo, finishTime, checked, false, callback);
    }


    /**
     * A null to-do returns early without invoking the callback. Otherwise all the work, callback
     * included, runs inside one disk IO command, so the callback is called on that executor's
     * thread. A checked repeating to-do goes through syncUpdateFinishTime with a next alarm time
     * computed from its repeat data. Any other to-do gets its finish time set, or cleared when
     * unchecked, and goes through syncUpdate.
     */
    public void updateFinishTime(ToDo toDo, Date finishTime, boolean checked, boolean sort, ResultCallback<Integer> callback) {
        if (toDo == null) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "updateFinishTime,toDo = null");
            return;
        }

        executeCommandInDiskIO(() -> {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "updateFinishTime");
            DataStatisticsHelper.INSTANCE.todoDbOps(TAG,"u", toDo);
            // Items already on the cloud are marked as modified
            if (toDo.hasSyncedToCloud()) {
                toDo.setStatus(ToDo.StatusEnum.MODIFIED);
            }
            // For a checked repeating to-do, the alarm time is dereferenced, so it must not be
            // null.
            if (checked && RepeatDataHelper.INSTANCE.isRepeat(toDo)) {
                // 若是重复待办，在本次完成提醒后需要重新进行下一次提醒
                long nextAlarmTime = RepeatManage.nextAlarmTimeByRepeat(RepeatDataHelper.INSTANCE.getRepeatData(toDo), toDo.getAlarmTime().getTime());
                // A positive next alarm time, or a to-do already reminded, keeps the finish-time
                // path. When neither holds, for example nextAlarmTime 0 with getReminded() false,
                // the to-do is finished with finishTime instead.
                if (nextAlarmTime > 0 || toDo.getReminded()) {
                    int result = syncUpdateFinishTime(toDo, nextAlarmTime, sort);
                    if (callback != null) callback.onResult(result);
                } else {
                    toDo.setFinishTime(finishTime);
                    // This branch calls syncUpdate without the sort flag, so sort is treated as
                    // false here.
                    int result = syncUpdate(toDo);
                    if (callback != null) callback.onResult(result);
                }
            } else {
                // Unchecking clears the finish time by setting it to null.
                toDo.setFinishTime(checked ? finishTime : null);
                int result = syncUpdate(toDo, sort);
                if (callback != null) callback.onResult(result);
            }
        });
    }

    /**
     * Skips the status and repeat handling above and calls syncUpdateFinishTime directly with sort
     * false.
     */
    public void updateFinishTime(ToDo toDo, long time, ResultCallback<Integer> callback) {
        executeTaskInDiskIO(new AppExecutors.Task<Integer>() {
            @Override
            public Integer execute() {
                return syncUpdateFinishTime(toDo, time);
            }

            @Override
            public void onResult(Integer result) {
                if (callback != null) callback.onResult(result);
            }
        });
    }

    public void updateFinishTime(ToDo toDo, boolean checked, ResultCallback<Integer> callback) {
        // The finish time is read when this method is called, not when the command later runs.
        updateFinishTime(toDo, Calendar.getInstance().getTime(), checked, false, callback);
    }

    public void updateFinishTime(ToDo toDo, boolean checked, boolean sort, ResultCallback<Integer> callback) {
        updateFinishTime(toDo, Calendar.getInstance().getTime(), checked, sort, callback);
    }

    /**
     * @param toDo 待办实例
     */
    public void updateFinishTime(ToDo toDo, ResultCallback<Integer> callback) {
        // Marks the to-do finished at the current time, with checked true and sort false.
        updateFinishTime(toDo, Calendar.getInstance().getTime(), true, false, callback);
    }

    public void updateFinishTime(String localId, ResultCallback<Integer> callback) {
        updateFinishTime(localId, true, callback);
    }

    public void updateFinishTime(String localId, boolean checked, ResultCallback<Integer> callback) {
        // A null or empty id returns without calling back. The runnable receives this repository,
        // the id, the flag and the callback, the same four values invokeUpdateFinishTime takes.
        if (localId == null || localId.isEmpty()) return;
        executeCommandInDiskIO(new SyncGuideRunnable(this, localId, checked, callback));
    }

    /** The disk IO half of updateFinishTime(localId, ...) (SyncGuideRunnable): the to-do is read, then finished or reopened now. */
    public static void invokeUpdateFinishTime(ToDoRepository repository, String localId, boolean checked, ResultCallback<Integer> callback) {
        // The row is read on the current thread, then the four-argument updateFinishTime posts a
        // further disk IO command. If no row matches, its null check drops the request and the
        // callback never fires. Being inside the class, this static method can reach the private
        // DAO field.
        repository.updateFinishTime(repository.mToDoDao.getByLocalIdSync(localId), Calendar.getInstance().getTime(), checked, callback);
    }

    /**
     * Bypasses the repeat and status handling: the DAO writes the current time as the finish time
     * for the id. The row count is logged and passed to the callback on the executor thread.
     */
    public void updateFinishTimeByLocalId(String localId, ResultCallback<Integer> callback) {
        executeCommandInDiskIO(() -> {
            int count = mToDoDao.updateFinishTimeByLocalId(Calendar.getInstance().getTime(), localId);
            ToDoLogger.INSTANCE.printLog("updateFinishTimeByLocalId count: " + count);
            if (callback != null) callback.onResult(count);
        });
    }

    @WorkerThread
    public int markToDoAsUnChanged(@NonNull String localId,String globalId) {
        ToDo todo = mToDoDao.getByLocalIdSync(localId);
        if (todo == null) return -1;
        if (!TextUtils.isEmpty(globalId)){
            todo.setGlobalId(UUIDConverters.stringToUUID(globalId));
        }
        todo.setStatus(ToDo.StatusEnum.UNCHANGE);
        todo.setAlarmTimePre(todo.getAlarmTime());
        todo.setRepeatRulePre(todo.getRepeatRule());
        todo.setForceReminderPre(todo.getForceReminder());
        return mToDoDao.updateWithCheckIndex(todo);
    }

    @WorkerThread
    public int reNewByLocalIdSync(@NonNull UUID oldLocalId, @NonNull UUID newLocalId, Date newDate, @NonNull int colorIndex) {
        DataStatisticsHelper.INSTANCE.todoDbOps(TAG,"i", newLocalId.toString());
        return mToDoDao.reNewByLocalIdSync(oldLocalId, newLocalId, UUID.randomUUID(), newDate, colorIndex);
    }

    @WorkerThread
    public void clearInvalidDirtyData() {
        ToDoLogger.INSTANCE.printLog("clear invalid dirty data");
        mToDoDao.clearInvalidDirtyData();
    }

    /**
     * Only work the runnable does synchronously is wrapped by the DAO call. Methods here that post
     * to the disk IO executor return before their work runs.
     */
    public void runInTransaction(Runnable runnable) {
        mToDoDao.runInTransaction(runnable);
    }

    /**
     * Only the colour index is copied from the item. The row is read with the blocking String
     * lookup and written through syncUpdate with sort false, and the result is dropped because
     * onResult is empty.
     */
    public void updateTodoItem(final TodoItem todoItem) {
        executeTaskInDiskIO(new AppExecutors.Task<Object>() {
            @Override
            public Object execute() {
                // Nothing is updated when the row no longer exists.
                ToDo todo = getByLocalId(todoItem.getLocalId());
                if (todo == null) return 0;
                todo.setColorIndex(todoItem.getColorIndex());
                return syncUpdate(todo);
            }

            @Override
            public void onResult(Object result) {

            }
        });
    }


    public void updateTodoItemList(final List<TodoItem> todoItemList) {
        executeTaskInDiskIO(new AppExecutors.Task<Object>() {
            @Override
            public Object execute() {
                List<UUID> uuids = new ArrayList<>();
                for (TodoItem todoItem : todoItemList) {
                    uuids.add(UUIDConverters.stringToUUID(todoItem.getLocalId()));
                }
                // Blocking fetch of the stored rows for all requested ids.
                List<ToDo> todos = mToDoDao.getAllByLocalIdsNow(uuids);
                for (ToDo todo : todos) {
                    int index = uuids.indexOf(todo.getLocalId());
                    if(index >= 0 && index<=uuids.size() -1) {
                        todo.setColorIndex(todoItemList.get(index).getColorIndex());
                    }
                }
                // updateAll posts yet another disk IO command with sort false, so the colour
                // changes are written after this task returns.
                updateAll(todos, false);
                return 0;
            }

            @Override
            public void onResult(Object result) {

            }
        });
    }


    /**
     * Any exception is swallowed without logging, so the callback gets null. The DAO receives the
     * current time and the three DateUtil boundaries, all read when the task runs.
     */
    public void sumToDoDistribution(ResultCallback<List<Integer>> callback) {
        executeTaskInDiskIO(new AppExecutors.Task<List<Integer>>() {
            @Override
            public List<Integer> execute() {
                List<Integer> results = null;
                try {
                    results = mToDoDao.sumToDoDistributionSync(Calendar.getInstance().getTime(), DateUtil.getSpecialTimeInMills("type_today_0"), DateUtil.getSpecialTimeInMills("type_tomorrow_0"), DateUtil.getSpecialTimeInMills("type_tomorrow_24"));
                } catch (Exception e) {
                }
                return results;
            }

            @Override
            public void onResult(List<Integer> result) {
                if (callback != null) callback.onResult(result);
            }
        });
    }

    /**
     * Failures are logged with their throwable and yield null for the callback.
     */
    public void sumToDoContentLengthDistribution(ResultCallback<List<Integer>> callback) {
        executeTaskInDiskIO(new AppExecutors.Task<List<Integer>>() {
            @Override
            public List<Integer> execute() {
                List<Integer> results = null;
                try {
                    results = mToDoDao.getAllTodoContentLength();
                } catch (Exception e) {
                    NoteLoggers.untitledLogger.errorWithThrowable(TAG, "", e);
                }
                return results;
            }

            @Override
            public void onResult(List<Integer> result) {
                if (callback != null) callback.onResult(result);
            }
        });
    }

}
