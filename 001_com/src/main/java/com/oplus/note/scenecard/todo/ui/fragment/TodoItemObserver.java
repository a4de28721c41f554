package com.oplus.note.scenecard.todo.ui.fragment;

import android.util.Log;
import com.oplus.note.logger.NoteLoggers;
import com.oplus.note.repo.todo.TodoItem;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class TodoItemObserver implements Function1 {
    public final TodoDetailFragment fragment;

    public TodoItemObserver(TodoDetailFragment todoDetailFragment) {
        this.fragment = todoDetailFragment;
    }

    @Override
    public final Object invoke(Object obj) {
        TodoItem todoItem = (TodoItem) obj;
        NoteLoggers.untitledLogger.log(Log.DEBUG, "TodoDetailFragment", "observe data change is null: " + (todoItem == null));
        TodoDetailFragment todoDetailFragment = this.fragment;
        if (todoItem == null) {
            int i = TodoDetailFragment.INIT_MARKER;
            todoDetailFragment.handleNullItem();
            return Unit.INSTANCE;
        }
        // The field is set before showing so later handlers see the item being displayed.
        todoDetailFragment.todoItem = todoItem;
        todoDetailFragment.showTodoItem(todoItem);
        return Unit.INSTANCE;
    }
}
