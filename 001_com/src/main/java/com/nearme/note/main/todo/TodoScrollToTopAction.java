package com.nearme.note.main.todo;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class TodoScrollToTopAction implements Function0 {
    public final TodoFragment fragment;

    public TodoScrollToTopAction(TodoFragment todoFragment) {
        this.fragment = todoFragment;
    }

    @Override
    public final Object invoke() {
        TodoFragment todoFragment = this.fragment;
        if (todoFragment.getSharedViewModel().getTwoPane()) {
            FragmentActivity activity = todoFragment.getActivity();
            Fragment fragment = null;
            FragmentManager supportFragmentManager;
            // With no attached activity, or no fragment under that tag, the lookup yields null and
            // nothing scrolls.
            Fragment findFragmentByTag = (activity == null || (supportFragmentManager = activity.getSupportFragmentManager()) == null) ? null : supportFragmentManager.findFragmentByTag("TodoListFragment");
            // The instanceof check also drops a fragment of another class registered under the
            // same tag, so the later cast cannot fail.
            if (findFragmentByTag instanceof TodoListFragment) {
                fragment = findFragmentByTag;
            }
            TodoListFragment todoListFragment = (TodoListFragment) fragment;
            if (todoListFragment != null) {
                todoListFragment.scrollToPosition(0);
            }
        } else {
            todoFragment.scrollToPosition(0);
        }
        return Unit.INSTANCE;
    }
}
