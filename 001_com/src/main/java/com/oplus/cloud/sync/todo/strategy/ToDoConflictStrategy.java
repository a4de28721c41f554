/*
 * Resolves a remote update against an existing local to-do in three cases. A locally deleted row
 * is replaced by the remote one. A locally new row is kept under a fresh local id beside the
 * inserted remote copy. A locally modified row is settled by update time. Kept modified rows are
 * buffered and written in batches, with the remainder written by mergeDataListBuffer.
 */
package com.oplus.cloud.sync.todo.strategy;

import android.util.Log;
import com.nearme.note.model.ToDoRepository;
import com.nearme.note.util.DataStatisticsHelper;
import com.oplus.cloud.sync.todo.TodoStrategy;
import com.oplus.cloud.sync.todo.TodoSyncOperator;
import com.oplus.note.logger.NoteLoggers;
import com.oplus.note.repo.todo.entity.ToDo;

import java.util.Date;
import java.util.UUID;

public class ToDoConflictStrategy extends TodoStrategy {
    private static final String TAG = TodoSyncOperator.TAG;

    public ToDoConflictStrategy(ToDoRepository toDoRepository) {
        super(toDoRepository);
    }

    @Override
    public void mergeDataListBuffer() {
        //执行批量操作
        if (mTodoList.size() > 0) {
            // Writes the modified rows still buffered below the batch size; they are not persisted
            // until this runs.
            mToDoRepository.updateListSync(mTodoList);
            mTodoList.clear();
        }
    }

    @Override
    public boolean merge(ToDo remoteData, ToDo relatedData) {
        // 条件判断：relatedData 非空
        if (relatedData == null) {
            // No local match means no conflict; returns false with no side effects.
            return false;
        }
        DataStatisticsHelper.INSTANCE.todoCloudOps(TAG, "02030103", remoteData);
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "ToDoConflictStrategy syncAction: " + remoteData);
        // 分支1：本地数据被删除
        if (relatedData.isDelete()) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "ToDoConflictStrategy merge isTodoDeleted");
            // The deleted local row is removed first, then the remote record is inserted in its
            // place.
            mToDoRepository.deleteSync(relatedData);
            //插入本地时需要设置colorIndex
            remoteData.setColorIndex(relatedData.getColorIndex());
            mToDoRepository.insertSync(remoteData);
            return true;
        }
        // 分支2：本地数据是新建状态
        if (ToDo.StatusEnum.NEW.equals(relatedData.getStatus()) && !relatedData.isDelete()) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "ToDoConflictStrategy merge isTodoNew");
            // The local row is moved to a random new local id with the current date, so the local
            // draft survives as a separate row next to the inserted remote record.
            UUID newLocalId = UUID.randomUUID();
            mToDoRepository.reNewByLocalIdSync(relatedData.getLocalId(), newLocalId, new Date(), relatedData.getColorIndex());
            final ToDo req = mToDoRepository.getByLocalIdSync(newLocalId);
            // The renewed row is read back by its new id; if nothing is found, the remote sort
            // time is simply not copied.
            if (req != null) {
                req.setSortTime(remoteData.getSortTime());//保留服务器的插入位置
                mToDoRepository.syncUpdate(req);
            }
            remoteData.setColorIndex(relatedData.getColorIndex());
            mToDoRepository.insertSync(remoteData);
            return true;
        }

        // 分支3：本地数据存在且被修改
        if (ToDo.StatusEnum.MODIFIED.equals(relatedData.getStatus()) && !relatedData.isDelete()) {
            // A missing update time counts as 0, and on a tie the local side wins. For example,
            // local 1000 and remote 900 keeps local, while local null and remote 900 takes remote.
            long longTime = relatedData.getUpdateTime() == null ? 0 : relatedData.getUpdateTime().getTime();
            long remoteLongTime = remoteData.getUpdateTime() == null ? 0 : remoteData.getUpdateTime().getTime();
            // 计算新版本号（取两者的最大值）
            long version = Math.max(relatedData.getSysVersion(), remoteData.getSysVersion());
            // 时间戳比较逻辑
            if (longTime >= remoteLongTime) {
                // 子分支1：本地时间戳 >= 远程时间戳，优先保留本地
                relatedData.setSysVersion(version);
                // The kept local row carries the larger sysVersion of the two, so local 3 and
                // remote 5 give 5. At 500 buffered rows the list is written and cleared.
                mTodoList.add(relatedData);
                if (mTodoList.size() >= 500) {
                    mToDoRepository.updateListSync(mTodoList);
                    mTodoList.clear();
                }
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "ToDoConflictStrategy isTodoChanged use relatedData");
            } else {
                // 子分支2：远程时间戳 > 本地时间戳，采用远程
                remoteData.setSysVersion(version);
                // Taking the remote side replaces the local row by delete plus insert, not an
                // in-place update, and the remote record carries the larger version.
                mToDoRepository.deleteSync(relatedData);
                mToDoRepository.insertSync(remoteData);
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "ToDoConflictStrategy isTodoChanged use remoteData");
            }
            return true;
        }

        // A row that is not deleted and is neither NEW nor MODIFIED is left untouched here.
        return false;
    }
}
