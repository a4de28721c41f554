/*
 * Applies a remote deletion to the matching local to-do, buffering rows and deleting them in
 * batches of 500; rows left over are deleted by mergeDataListBuffer.
 */
package com.oplus.cloud.sync.todo.strategy;

import android.util.Log;
import com.nearme.note.model.ToDoRepository;
import com.nearme.note.util.DataStatisticsHelper;
import com.oplus.cloud.sync.todo.TodoStrategy;
import com.oplus.cloud.sync.todo.TodoSyncOperator;
import com.oplus.note.logger.NoteLoggers;
import com.oplus.note.repo.todo.entity.ToDo;

public class ToDoDeleteStrategy extends TodoStrategy {
    private static final String TAG = TodoSyncOperator.TAG;
    public ToDoDeleteStrategy(ToDoRepository toDoRepository) {
        super(toDoRepository);
    }

    @Override
    public void mergeDataListBuffer() {
        //执行批量操作
        if (mTodoList.size() > 0) {
            // Deletes rows left below the batch size; they stay in the database until this is
            // called.
            mToDoRepository.deleteTodoListSync(mTodoList);
            mTodoList.clear();
        }
    }

    @Override
    public boolean merge(ToDo remoteData, ToDo relatedData) {
        // A local row qualifies if it is already deleted, or if its status is neither MODIFIED nor
        // ARCHIVED. A deleted MODIFIED row qualifies, but an undeleted ARCHIVED row does not. A
        // null match returns false.
        boolean isDeleted = relatedData == null ? false :
                (relatedData.isDelete() || (!ToDo.StatusEnum.MODIFIED.equals(relatedData.getStatus()) && !ToDo.StatusEnum.ARCHIVED.equals(relatedData.getStatus())));
        //远程数据要求删除，本地已删除或既未修改也未归档时删除本地数据
        if (!isDeleted) {
            return false;
        }
        DataStatisticsHelper.INSTANCE.todoCloudOps(TAG, "02030105", relatedData);
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "ToDoDeleteStrategy syncAction");
        mTodoList.add(relatedData);
        if (mTodoList.size() >= 500) {
            mToDoRepository.deleteTodoListSync(mTodoList);
            mTodoList.clear();
        }
        return true;
    }
}
