/*
 * Passes an Integer into the note list fragment as a Function1. Kind 0 reports an observed note
 * count. Any other kind asks whether an item click with that Integer should be intercepted; in
 * that call the fragment comes second, after the Integer.
 */
package com.nearme.note.main.note;

import kotlin.jvm.functions.Function1;

public final class NoteListIntegerHandler implements Function1 {
    public final /* synthetic */ int kind;
    public final /* synthetic */ NoteListFragment owner;

    public /* synthetic */ NoteListIntegerHandler(int i, NoteListFragment noteListFragment) {
        this.kind = i;
        this.owner = noteListFragment;
    }

    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                return NoteListFragment.onNoteCountObserved(this.owner, (Integer) obj);
            default:
                return NoteListFragment.shouldInterceptItemClick((Integer) obj, this.owner);
        }
    }
}
