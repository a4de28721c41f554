/*
 * Shows the list fragment's surprise view, taking a String and an Integer from a two-argument
 * callback.
 */
package com.oplus.note.scenecard.todo.ui.main;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class TodoSyncCallback implements Function2 {
    public final TodoListFragment fragment;

    public TodoSyncCallback(TodoListFragment todoListFragment) {
        this.fragment = todoListFragment;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        String str = (String) obj;
        int i = (Integer) obj2;
        TodoListFragment todoListFragment = this.fragment;
        // The surpriseShowing flag is raised before doShowSurprise so the display path observes it
        // as true. The second argument must be a non-null Integer or unboxing throws.
        todoListFragment.surpriseShowing = true;
        todoListFragment.doShowSurprise(str, i);
        return Unit.INSTANCE;
    }
}
