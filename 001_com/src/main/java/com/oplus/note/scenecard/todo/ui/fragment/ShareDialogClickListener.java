/*
 * Runs the wrapped ActionDispatcher callback with a fixed Context when a share dialog button is
 * pressed.
 */
package com.oplus.note.scenecard.todo.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;

import com.nearme.note.activity.richedit.h5Share.ActionDispatcher;

import kotlin.jvm.functions.Function1;

public final class ShareDialogClickListener implements DialogInterface.OnClickListener {
    public final Function1 callback;
    public final Context context;

    public ShareDialogClickListener(Context context, ActionDispatcher actionDispatcher) {
        this.callback = actionDispatcher;
        this.context = context;
    }

    /**
     * The button index i is ignored, so every button this listener is attached to triggers the
     * same callback.
     */
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        int i8 = TodoCreateFragment.DEFAULT_FLAG;
        this.callback.invoke(this.context);
    }
}
