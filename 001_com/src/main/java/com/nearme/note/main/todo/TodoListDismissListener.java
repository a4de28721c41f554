package com.nearme.note.main.todo;

import android.content.DialogInterface;

import com.nearme.note.view.TodoModalDialog;

public final class TodoListDismissListener implements DialogInterface.OnDismissListener {
    public final TodoModalDialog modalDialog;
    public final TodoListFragment fragment;

    /**
     * The constructor takes the fragment first, but the handler receives the dialog first.
     */
    public TodoListDismissListener(TodoListFragment todoListFragment, TodoModalDialog todoModalDialog) {
        this.modalDialog = todoModalDialog;
        this.fragment = todoListFragment;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        TodoListFragment.onModalDialogDismiss(modalDialog, fragment, dialogInterface);
    }
}
