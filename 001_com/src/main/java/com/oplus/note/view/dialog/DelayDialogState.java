package com.oplus.note.view.dialog;

/**
 * State shared by the delayed dialogs: whether a dialog's action has been taken (set by DialogActionFunction
 * before it runs the action and dismisses the runner).
 */
public final class DelayDialogState {
    public static volatile boolean isActionInvoked;

    private DelayDialogState() {
    }
}
