/*
 * Merge step that only screens input: it logs an error and returns true when the remote record is
 * null, and returns false for any non-null record without touching the repository.
 */
package com.oplus.cloud.sync.todo.strategy;

import com.nearme.note.model.ToDoRepository;
import com.oplus.cloud.sync.todo.TodoStrategy;
import com.oplus.cloud.sync.todo.TodoSyncOperator;
import com.oplus.note.logger.NoteLoggers;
import com.oplus.note.repo.todo.entity.ToDo;

public class ToDoConditionJudgeStrategy extends TodoStrategy {
    private static final String TAG = TodoSyncOperator.TAG;
    public ToDoConditionJudgeStrategy(ToDoRepository toDoRepository) {
        super(toDoRepository);
    }

    @Override
    public boolean  merge(ToDo remoteData, ToDo relatedData) {
        if(remoteData == null){
            NoteLoggers.untitledLogger.error(TAG,"ToDoConditionJudgeStrategy syncAction condition judge parameter error");
            return true;
        }
        return false;
    }

}
