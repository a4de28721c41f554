/*
 * Defers one of two fragment calls as a Function0. Kind 0 returns the result of the toolbar search
 * exit action delegate initializer, and any other kind calls the notebook label change helper.
 * Nothing is cached, so each invoke reaches the fragment again.
 */
package com.nearme.note.main.note;

import kotlin.jvm.functions.Function0;

public final class NoteListFlagSupplier implements Function0 {
    public final /* synthetic */ int kind;
    public final /* synthetic */ NoteListFragment owner;

    public /* synthetic */ NoteListFlagSupplier(int i, NoteListFragment noteListFragment) {
        this.kind = i;
        this.owner = noteListFragment;
    }

    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return NoteListFragment.onToolbarSearchExitAction_delegate$lambda$15(this.owner);
            default:
                return NoteListFragment.handleNoteBookLabelChange$lambda$21(this.owner);
        }
    }
}
