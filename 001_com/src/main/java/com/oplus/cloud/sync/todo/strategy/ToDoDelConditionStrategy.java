/*
 * Screens remote deletions. merge returns true without acting when the remote record or its global
 * id is missing, or when there is no local match with a global id. It returns false only when both
 * sides carry global ids.
 */
package com.oplus.cloud.sync.todo.strategy;

import com.nearme.note.model.ToDoRepository;
import com.oplus.cloud.sync.todo.TodoStrategy;
import com.oplus.cloud.sync.todo.TodoSyncOperator;
import com.oplus.note.logger.NoteLoggers;
import com.oplus.note.repo.todo.entity.ToDo;

public class ToDoDelConditionStrategy extends TodoStrategy {
    private static final String TAG = TodoSyncOperator.TAG;
    public ToDoDelConditionStrategy(ToDoRepository toDoRepository) {
        super(toDoRepository);
    }

    @Override
    public boolean merge(ToDo remoteData, ToDo relatedData) {
        if (remoteData == null) {
            return true;
        }
        if (remoteData.getGlobalId() == null) {
            //条件异常
            return true;
        }
        if (relatedData == null || relatedData.getGlobalId() == null) {
            NoteLoggers.untitledLogger.error(TAG, "delete condition judge parameter error");
            //条件异常
            return true;
        }
        return false;
    }

}
