/*
 * A Function1 that captures a flag and the fragment. On each result, it unboxes the Boolean and
 * passes the fragment, the flag and the result to the notebook encrypt-or-decrypt helper. A null
 * result throws NullPointerException when unboxed.
 */
package com.nearme.note.main.note;

import kotlin.jvm.functions.Function1;

public final class NoteListVisibilityHandler implements Function1 {
    public final /* synthetic */ boolean flag;
    public final /* synthetic */ NoteListFragment owner;

    public /* synthetic */ NoteListVisibilityHandler(boolean flag, NoteListFragment noteListFragment) {
        this.flag = flag;
        this.owner = noteListFragment;
    }

    public final Object invoke(Object obj) {
        return NoteListFragment.encryptOrDecryptCurrentNotebook$lambda$11(this.owner, this.flag, ((Boolean) obj).booleanValue());
    }
}
