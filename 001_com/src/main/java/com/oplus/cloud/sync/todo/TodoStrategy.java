/*
 * Base for the to-do merge strategies: keeps the shared repository and a per-instance list that
 * subclasses fill during merge and write out in batches; mergeDataListBuffer does nothing here.
 */
package com.oplus.cloud.sync.todo;

import com.nearme.note.model.ToDoRepository;
import com.oplus.cloud.sync.MergeStrategy;
import com.oplus.note.repo.todo.entity.ToDo;

import java.util.ArrayList;
import java.util.List;

/**
 * 待办同步合并策略的基类，mTodoList 缓存待批量处理的数据
 */
public abstract class TodoStrategy implements MergeStrategy<ToDo> {
    protected List<ToDo> mTodoList;
    protected final ToDoRepository mToDoRepository;

    public TodoStrategy(ToDoRepository toDoRepository){
        this.mToDoRepository = toDoRepository;
        this.mTodoList = new ArrayList<>();
    }

    @Override
    public void mergeDataListBuffer() {

    }

}
