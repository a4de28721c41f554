/*
 * Handles a remote deletion of a local to-do whose status is not UNCHANGE. The local row is marked
 * RESTORE, takes the remote sysVersion and is saved at once, and merge returns true; otherwise it
 * returns false.
 */
package com.oplus.cloud.sync.todo.strategy;

import com.nearme.note.model.ToDoRepository;
import com.nearme.note.util.DataStatisticsHelper;
import com.oplus.cloud.sync.todo.TodoStrategy;
import com.oplus.cloud.sync.todo.TodoSyncOperator;
import com.oplus.note.logger.NoteLoggers;
import com.oplus.note.repo.todo.entity.ToDo;

public class ToDoDeleteConflictStrategy extends TodoStrategy {
    private static final String TAG = TodoSyncOperator.TAG;

    public ToDoDeleteConflictStrategy(ToDoRepository toDoRepository) {
        super(toDoRepository);
    }

    @Override
    public boolean merge(ToDo remoteData, ToDo relatedData) {
        //远程数据要求删除 but 关联的本地数据存在变更，执行恢复
        if (relatedData != null && !ToDo.StatusEnum.UNCHANGE.equals(relatedData.getStatus())) {
            DataStatisticsHelper.INSTANCE.todoCloudOps(TAG, "02030106", relatedData);
            NoteLoggers.untitledLogger.log(3,TAG,"ToDoDeleteConflictStrategy  restore it");
            relatedData.setStatus(ToDo.StatusEnum.RESTORE);
            relatedData.setSysVersion(remoteData.getSysVersion());
            // Saved immediately rather than buffered, so this class keeps the base no-op
            // mergeDataListBuffer.
            mToDoRepository.syncUpdate(relatedData);
            return true;
        }
        return false;
    }

}
