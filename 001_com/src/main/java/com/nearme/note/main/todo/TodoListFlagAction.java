package com.nearme.note.main.todo;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class TodoListFlagAction implements Function1 {
    public final boolean flag;
    public final TodoListFragment fragment;

    public TodoListFlagAction(TodoListFragment todoListFragment, boolean flag) {
        this.flag = flag;
        this.fragment = todoListFragment;
    }

    @Override
    public final Object invoke(Object result) {
        TodoListFragment todoListFragment = this.fragment;
        // A null result passes the cast and reaches applyFlagResult as null; a non-Boolean result
        // throws ClassCastException.
        TodoListFragment.applyFlagResult(this.flag, todoListFragment, (Boolean) result);
        return Unit.INSTANCE;
    }
}
