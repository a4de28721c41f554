/*
 * A Function0 for two fragment values. Kind 0 returns what the fragment's label adapter delegate
 * initializer yields, and any other kind returns the result of the behaviour-enabled check. Each
 * invoke reads the fragment afresh; nothing is stored here.
 */
package com.nearme.note.main.note;

import kotlin.jvm.functions.Function0;

public final class NoteListStateSupplier implements Function0 {
    public final /* synthetic */ int kind;
    public final /* synthetic */ NoteListFragment owner;

    public /* synthetic */ NoteListStateSupplier(int i, NoteListFragment noteListFragment) {
        this.kind = i;
        this.owner = noteListFragment;
    }

    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return NoteListFragment.getLabelAdapter_delegate$lambda$30(this.owner);
            default:
                return NoteListFragment.isBehaviorEnabled$lambda$14(this.owner);
        }
    }
}
