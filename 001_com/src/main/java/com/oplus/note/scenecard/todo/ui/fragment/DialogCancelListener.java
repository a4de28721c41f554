/*
 * Runs the wrapped ActionDispatcher callback with a stored Context when a dialog is cancelled, for
 * example by the back key or a tap outside it.
 */
package com.oplus.note.scenecard.todo.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;

import com.nearme.note.activity.richedit.h5Share.ActionDispatcher;

import kotlin.jvm.functions.Function1;

public final class DialogCancelListener implements DialogInterface.OnCancelListener {
    public final TodoCreateFragment fragment;
    public final Function1 callback;
    public final Context context;

    public DialogCancelListener(TodoCreateFragment todoCreateFragment, ActionDispatcher actionDispatcher, Context context) {
        this.fragment = todoCreateFragment;
        this.callback = actionDispatcher;
        this.context = context;
    }

    /**
     * The callback receives the context passed to the constructor, not the result of the
     * fragment's getContext call. It runs on every cancel, with no state check.
     */
    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        int i = TodoCreateFragment.DEFAULT_FLAG;
        this.fragment.getContext();
        this.callback.invoke(this.context);
    }
}
