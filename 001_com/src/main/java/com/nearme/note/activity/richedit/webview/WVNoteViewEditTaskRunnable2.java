/*
 * Runnable that carries an int index and an untyped payload. Kind 0 hands both to the fragment's
 * runIndexedTask, and kind 1 asks a MenuExecutor to show a progress dialog for that index. Any
 * other kind works on the payload alone and does not use the index.
 */
package com.nearme.note.activity.richedit.webview;

import com.nearme.note.logic.MenuExecutor;

public final class WVNoteViewEditTaskRunnable2 implements Runnable {
    public final int kind;
    public final Object payload;
    public final int index;

    /**
     * The constructor takes index first, then kind, then payload, which differs from the order of
     * the fields.
     */
    public WVNoteViewEditTaskRunnable2(int index, int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
        this.index = index;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int kind = this.kind;
        int index = this.index;
        Object payload = this.payload;
        switch (kind) {
            case 0:
                WVNoteViewEditFragment.runIndexedTask(index, (WVNoteViewEditFragment) payload);
                return;
            case 1:
                MenuExecutor.invokeShowProgressDialog((MenuExecutor) payload, index);
                return;
            default:
                ((com.galnolia.calculator.ink.editor.h) payload).o.getClass();
                return;
        }
    }
}
