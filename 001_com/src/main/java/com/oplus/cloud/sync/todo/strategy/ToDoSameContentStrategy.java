/*
 * Reconciles a server to-do with its local copy when both have equal content and the same
 * finish-time presence, copying the server's sync fields into the local record and buffering it
 * for a batched repository update. merge appends matched records to the inherited mTodoList and
 * writes the batch through mToDoRepository once it holds 500. mergeDataListBuffer writes whatever
 * remains, so the caller has to invoke it after the last merge or up to 499 records stay
 * unwritten.
 */
package com.oplus.cloud.sync.todo.strategy;

import android.text.TextUtils;
import android.util.Log;

import com.nearme.note.model.ToDoRepository;
import com.nearme.note.util.DataStatisticsHelper;
import com.oplus.cloud.sync.todo.TodoStrategy;
import com.oplus.cloud.sync.todo.TodoSyncOperator;
import com.oplus.note.logger.NoteLoggers;
import com.oplus.note.repo.todo.entity.ToDo;

import java.util.Objects;

/**
 * To Do 同步相同内容（updateTime不同，但是内容实际没变的数据）的同步策略实现
 *
 */
public class ToDoSameContentStrategy extends TodoStrategy {

    private static final String TAG = TodoSyncOperator.TAG;

    public ToDoSameContentStrategy(ToDoRepository repository) {
        super(repository);
    }

    @Override
    public void mergeDataListBuffer() {
        if (mTodoList.size() > 0) {
            mToDoRepository.updateListSync(mTodoList);
            mTodoList.clear();
        }
    }

    @Override
    public boolean merge(ToDo serverData, ToDo localData) {
        boolean equantContent = TextUtils.equals(localData.getContent(), serverData.getContent());
        // Only checks that both finish times are null or both are set, not that they hold the same
        // value; TextUtils.equals above also treats two null contents as equal.
        boolean equalFinishTime = (localData.getFinishTime() != null && serverData.getFinishTime() != null)
                || (localData.getFinishTime() == null && serverData.getFinishTime() == null);
        if (equantContent && equalFinishTime) {
            NoteLoggers.notesCloudLogger.log(Log.DEBUG, TAG, "ToDoSameContentStrategy syncAction: " + serverData);
            // 更新globalId，更新状态标识已同步，取消删除标识，更新update time
            localData.setGlobalId(serverData.getGlobalId());
            // Status starts as UNCHANGE here and any of the three later checks may turn it into
            // MODIFIED, so this assignment has to stay before them.
            localData.setStatus(ToDo.StatusEnum.UNCHANGE);
            localData.setIsDelete(false);
            localData.setUpdateTime(serverData.getUpdateTime());
            localData.setFinishTime(serverData.getFinishTime());
            // A local alarm time that still equals its Pre value takes the server alarm, next
            // alarm and Pre together; a differing one is kept and the record is flagged MODIFIED.
            if (Objects.equals(localData.getAlarmTime(), localData.getAlarmTimePre())) {
                localData.setAlarmTime(serverData.getAlarmTime());
                localData.setNextAlarmTime(serverData.getNextAlarmTime());
                localData.setAlarmTimePre(serverData.getAlarmTime());
            } else {
                localData.setStatus(ToDo.StatusEnum.MODIFIED);
            }

            if (localData.getForceReminder() == localData.getForceReminderPre()) {
                localData.setForceReminder(serverData.getForceReminder());
                localData.setForceReminderPre(serverData.getForceReminder());
            } else {
                localData.setStatus(ToDo.StatusEnum.MODIFIED);
            }
            localData.setSysVersion(serverData.getSysVersion());
            if (Objects.equals(localData.getRepeatRule(), localData.getRepeatRulePre())) {
                localData.setRepeatRule(serverData.getRepeatRule());
                // After the alarm branch above, the two fields are equal only if the server alarm
                // was taken, so a kept local alarm also keeps its own next alarm time.
                if (Objects.equals(localData.getAlarmTime(), localData.getAlarmTimePre())) {
                    localData.setNextAlarmTime(serverData.getNextAlarmTime());
                }
                localData.setRepeatRulePre(serverData.getRepeatRule());
            } else {
                localData.setStatus(ToDo.StatusEnum.MODIFIED);
            }
            localData.setSortTime(serverData.getSortTime()); // sortTime属性同步到本地
            DataStatisticsHelper.INSTANCE.todoCloudOps(TAG, "02030102", localData);
            mTodoList.add(localData);
            if (mTodoList.size() >= 500) {
                mToDoRepository.updateListSync(mTodoList);
                mTodoList.clear();
            }
            return true;
        }
        return false;
    }
}
