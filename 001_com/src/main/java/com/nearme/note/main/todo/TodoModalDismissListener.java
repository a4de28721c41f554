package com.nearme.note.main.todo;

import android.content.DialogInterface;

import com.nearme.note.view.TodoModalDialog;

public final class TodoModalDismissListener implements DialogInterface.OnDismissListener {
    public final TodoModalDialog modalDialog;
    public final TodoFragment fragment;

    public TodoModalDismissListener(TodoFragment todoFragment, TodoModalDialog todoModalDialog) {
        this.modalDialog = todoModalDialog;
        this.fragment = todoFragment;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        // The dialog is torn down before the fragment drops its reference, so the fragment never
        // keeps a dialog that is still live.
        this.modalDialog.clearListenerAndDestroy();
        // Clearing the field lets the fragment tell that no modal dialog is showing and allows a
        // new one to be opened.
        this.fragment.todoModalDialog = null;
    }
}
