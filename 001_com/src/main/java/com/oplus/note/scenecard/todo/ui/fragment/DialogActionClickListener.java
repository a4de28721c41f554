/*
 * Runs the wrapped ActionDispatcher callback with a fixed Context when a dialog button is pressed.
 */
package com.oplus.note.scenecard.todo.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;

import com.nearme.note.activity.richedit.mark.ActionDispatcher;

import kotlin.jvm.functions.Function1;

public final class DialogActionClickListener implements DialogInterface.OnClickListener {
    public final Function1 callback;
    public final Context context;

    public DialogActionClickListener(Context context, ActionDispatcher actionDispatcher) {
        this.callback = actionDispatcher;
        this.context = context;
    }

    /**
     * Which button was pressed (i) is not checked, so every button this listener is attached to
     * runs the same callback with the context captured at construction.
     */
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        int i8 = TodoCreateFragment.DEFAULT_FLAG;
        this.callback.invoke(this.context);
    }
}
