package com.oplus.cloud.sync.todo;

import com.nearme.note.model.ToDoRepository;
import com.oplus.cloud.anchor.Anchor;
import com.oplus.cloud.sync.SyncOperator;
import com.oplus.cloud.sync.todo.strategy.ToDoConditionJudgeStrategy;
import com.oplus.cloud.sync.todo.strategy.ToDoConflictStrategy;
import com.oplus.cloud.sync.todo.strategy.ToDoDelConditionStrategy;
import com.oplus.cloud.sync.todo.strategy.ToDoDeleteConflictStrategy;
import com.oplus.cloud.sync.todo.strategy.ToDoDeleteStrategy;
import com.oplus.cloud.sync.todo.strategy.ToDoNewStrategy;
import com.oplus.cloud.sync.todo.strategy.ToDoSameContentStrategy;
import com.oplus.cloud.sync.todo.strategy.ToDoUpdateStrategy;
import com.oplus.note.repo.todo.entity.ToDo;

public class TodoSyncOperator extends SyncOperator<ToDo, Anchor> {
    public static final String TAG = "TodoSyncOperator";

    public static TodoSyncOperator getInstance() {
        return SingletonHolder.getInstance4();
    }

    public TodoSyncOperator() {
        super(new TodoSyncViewModel());
        ToDoRepository instance = ToDoRepository.getInstance();
        registerUpdateStrategy(new ToDoConditionJudgeStrategy(instance));
        registerUpdateStrategy(new ToDoNewStrategy(instance));
        registerUpdateStrategy(new ToDoSameContentStrategy(instance));
        registerUpdateStrategy(new ToDoUpdateStrategy(instance));
        registerUpdateStrategy(new ToDoConflictStrategy(instance));
        registerRemoveStrategy(new ToDoDelConditionStrategy(instance));
        registerRemoveStrategy(new ToDoDeleteStrategy(instance));
        registerRemoveStrategy(new ToDoDeleteConflictStrategy(instance));
    }

    @Override
    public String getTag() {
        return TAG;
    }

    public static class SingletonHolder {
        /**
         * Created when the holder class is first initialised, which the JVM does once and
         * thread-safely.
         */
        private static final TodoSyncOperator INSTANCE = new TodoSyncOperator();
        public static TodoSyncOperator getInstance4() {
            return INSTANCE;
        }

        private SingletonHolder() {
        }
    }

}
