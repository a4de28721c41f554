/*
 * Inserts remote to-dos that have no local match, collecting them and writing them in batches once
 * 500 accumulate. mergeDataListBuffer inserts whatever remains, so it must run after the last
 * merge or those records are never stored.
 */
package com.oplus.cloud.sync.todo.strategy;

import android.util.Log;
import com.nearme.note.model.ToDoRepository;
import com.nearme.note.util.DataStatisticsHelper;
import com.oplus.cloud.sync.todo.TodoStrategy;
import com.oplus.cloud.sync.todo.TodoSyncOperator;
import com.oplus.note.logger.NoteLoggers;
import com.oplus.note.repo.todo.entity.ToDo;

public class ToDoNewStrategy extends TodoStrategy {
    private static final String TAG = TodoSyncOperator.TAG;
    public ToDoNewStrategy(ToDoRepository toDoRepository) {
        super(toDoRepository);
    }

    @Override
    public void mergeDataListBuffer() {
        //执行批量操作
        if (mTodoList.size() > 0) {
            mToDoRepository.insertListSync(mTodoList);
            mTodoList.clear();
        }
    }

    @Override
    public boolean merge(ToDo remoteData, ToDo relatedData) {
        if (relatedData == null) {//本地没有匹配的数据
            NoteLoggers.notesCloudLogger.log(Log.DEBUG, TAG, "ToDoNewStrategy syncAction: " + remoteData);
            DataStatisticsHelper.INSTANCE.todoCloudOps(TAG, "02030101", remoteData);
            //插入本地
            mTodoList.add(remoteData);
            // The remote object itself is buffered, so any change made to it before the flush is
            // what gets inserted.
            if (mTodoList.size() >= 500) {
                mToDoRepository.insertListSync(mTodoList);
                mTodoList.clear();
            }
            return true;
        }
        // A local match means the record is not new; returns false with no side effects.
        return false;
    }
}
