/*
 * Replaces a local to-do with the server version when the local record has no pending change,
 * buffering the server object for a batched repository write once 500 records are queued.
 * mergeDataListBuffer writes the remainder and must follow the last merge.
 */
package com.oplus.cloud.sync.todo.strategy;

import android.util.Log;
import com.nearme.note.model.ToDoRepository;
import com.nearme.note.util.DataStatisticsHelper;
import com.oplus.cloud.sync.todo.TodoStrategy;
import com.oplus.cloud.sync.todo.TodoSyncOperator;
import com.oplus.note.logger.NoteLoggers;
import com.oplus.note.repo.todo.entity.ToDo;

public class ToDoUpdateStrategy extends TodoStrategy {

    private static final String TAG = TodoSyncOperator.TAG;

    public ToDoUpdateStrategy(ToDoRepository repository) {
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
        boolean result = false;
        if (localData == null) {
            return result;
        }
        // Only a non-deleted local record in UNCHANGE or ARCHIVED state is overwritten; any other
        // status, or a null localData, returns false and leaves the buffer untouched.
        if (!localData.isDelete()
                && (ToDo.StatusEnum.UNCHANGE.equals(localData.getStatus())
                || ToDo.StatusEnum.ARCHIVED.equals(localData.getStatus()))) {
            DataStatisticsHelper.INSTANCE.todoCloudOps(TAG, "02030104", serverData);
            NoteLoggers.notesCloudLogger.log(Log.DEBUG, TAG, "ToDoUpdateStrategy syncAction: " + serverData);
            serverData.setStatus(ToDo.StatusEnum.UNCHANGE);
            // 复原colorIndex，避免用户数据的不同步情况
            serverData.setColorIndex(localData.getColorIndex());
            mTodoList.add(serverData);
            result = true;
            if (mTodoList.size() >= 500) {
                mToDoRepository.updateListSync(mTodoList);
                mTodoList.clear();
            }
        }
        return result;
    }
}
